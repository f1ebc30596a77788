package com.zennomex.api.entities.promocard

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Card list reply. It extends BaseResponse, so it also carries whatever fields that type
 * declares.
 */
data class PromoCardsDto(
    @Expose @SerializedName("cards") val cards: List<PromoCardDto>?
) : BaseResponse()
