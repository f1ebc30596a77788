/*
 * Gson-parsed bonus coupon with sum, title and message (JSON key "msg"); every field is nullable,
 * so missing keys leave null.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BonusCouponDto(
        @Expose
        @SerializedName("sum")
        val sum: Int?,

        @Expose
        @SerializedName("title")
        val title: String?,

        @Expose
        @SerializedName("msg")
        val message: String?)
