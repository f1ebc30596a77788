/*
 * Gson model of a discount with optional absolute and percent amounts and a required numeric type
 * id.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DiscountDto(

    @Expose
    @SerializedName("absolute")
    val absoluteValue: Int?,

    @Expose
    @SerializedName("percent")
    val percentValue: Int?,

    @Expose
    @SerializedName("type")
    val idType: Int
)
