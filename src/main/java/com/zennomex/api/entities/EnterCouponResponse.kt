/*
 * Response carrying an optional bonus under key bonus and a coupons list under key coupons, on top
 * of the BaseResponse fields.
 */
package com.zennomex.api.entities

import com.zennomex.api.entities.coupon.CouponDto
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EnterCouponResponse(
    @Expose
    @SerializedName("bonus")
    val bonus: BonusCouponDto?,

    @Expose
    @SerializedName("coupons")
    val coupons: MutableList<CouponDto>?
) : BaseResponse()
