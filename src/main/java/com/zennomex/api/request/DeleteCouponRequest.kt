/*
 * Serializes a promo code under the key promocode for the deletecoupon method of ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteCouponRequest(
    @Expose
    @SerializedName("promocode")
    val promoCode: String
) : ApiRequest("deletecoupon")
