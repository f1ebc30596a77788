/*
 * Retrofit endpoints for promo partners and client gifts: looking up gifts and partners, finding
 * orders whose gifts are still unopened, and checking gift availability.
 */
package com.zennomex.data.network

import com.zennomex.api.entities.clientgift.IsGiftAvailableDto
import com.zennomex.api.entities.clientgift.PartnersAndGiftsDto
import com.zennomex.api.entities.clientgift.UnopenedGiftsOrderHashesDto
import com.zennomex.api.request.clientgift.GetGiftRequest
import com.zennomex.api.request.clientgift.GetPromoPartnerListWithGiftsRequest
import com.zennomex.api.request.clientgift.GetUnopenedGiftsWithOrderHashRequest
import com.zennomex.api.request.clientgift.IsGiftAvailableRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface ClientGiftApi {
    /**
     * These paths are camelCase with no version prefix. Each Single emits the parsed body, or
     * fails with an HTTP error on a non-2xx status. getGift and the partner list share
     * PartnersAndGiftsDto.
     */
    @POST("getGift")
    fun getPromoPartnerAndGift(@Body request: GetGiftRequest): Single<PartnersAndGiftsDto>

    @POST("getPromoPartnerListWithGifts")
    fun getPromoPartnersAndGifts(@Body request: GetPromoPartnerListWithGiftsRequest): Single<PartnersAndGiftsDto>

    @POST("getUnopenedGiftsWithOrderHash")
    fun getUnopenedGiftsOrderHashes(@Body request: GetUnopenedGiftsWithOrderHashRequest): Single<UnopenedGiftsOrderHashesDto>

    @POST("isGiftAvailable")
    fun isGiftAvailable(@Body request: IsGiftAvailableRequest): Single<IsGiftAvailableDto>

}
