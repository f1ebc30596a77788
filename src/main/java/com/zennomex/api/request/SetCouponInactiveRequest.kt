/*
 * Counterpart of the activation request, sending the same coupon key but tagged setcouponinactive.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetCouponInactiveRequest(@Expose @SerializedName("coupon") val promoCode: String) : ApiRequest("setcouponinactive")
