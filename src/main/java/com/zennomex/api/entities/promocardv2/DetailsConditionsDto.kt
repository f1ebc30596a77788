/*
 * Holds one condition entry of a promo card's details as three optional strings that Gson fills
 * from JSON keys.
 */
package com.zennomex.api.entities.promocardv2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DetailsConditionsDto(

    @SerializedName("field")
    @Expose
    val field: String? = null,

    @SerializedName("value")
    @Expose
    val value: String? = null,

    @SerializedName("type")
    @Expose
    val type: String? = null
)
