/*
 * Gson model for one pair of JSON strings, "text" and "value", either possibly null.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ExtendedTariffDetail(
    @Expose
    @SerializedName("text")
    val text: String?,

    @Expose
    @SerializedName("value")
    val value: String?
)
