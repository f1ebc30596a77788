/*
 * Builds an ApiRequest tagged setcouponactive that sends the promo code under the key coupon.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetCouponActiveRequest(
    @Expose
    @SerializedName("coupon")
    val promoCode: String
) : ApiRequest("setcouponactive")
