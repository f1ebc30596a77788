/*
 * Holds a single promo code string under the lowercase key promocode, with "preparecouponactive"
 * passed to ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PrepareCouponActiveRequest(
    @SerializedName("promocode")
    @Expose
    val promoCode: String
): ApiRequest("preparecouponactive")
