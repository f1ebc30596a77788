/*
 * One coupon detail from JSON: a field name, its text value, and a type saying what kind of detail
 * it is.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CouponDetailDto(
    @Expose
    @SerializedName("field")
    val field: String?,

    @Expose
    @SerializedName("value")
    val value: String?,

    @Expose
    @SerializedName("type")
    val type: CouponDetailType?
)
