/*
 * Gson payload for a discount notice holding an optional coupon code.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DiscountNoticePayloadDataDto(

    @Expose
    @SerializedName("coupon_code")
    val couponCode: String? = null
)
