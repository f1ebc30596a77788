/*
 * Carries one promo code condition as three raw JSON strings, field, value and type, none of them
 * validated or required here.
 */
package com.zennomex.api.entities.promocodelist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PromoCodeConditionsDto(
    @Expose
    @SerializedName("field")
    val field: String? = null,
    @Expose
    @SerializedName("value")
    val value: String? = null,
    @Expose
    @SerializedName("type")
    val type: String? = null
)
