/*
 * Response that adds the coupons list under JSON key coupons to the BaseResponse fields.
 */
package com.zennomex.api.entities

import com.zennomex.api.entities.coupon.CouponDto
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CouponsResponse(
    @Expose
    @SerializedName("coupons")
    val coupons: MutableList<CouponDto>?
) : BaseResponse()
