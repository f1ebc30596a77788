/*
 * Gson model pairing an optional text with an optional integer price, both nullable.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderStatusAdditionalField(
    @Expose @SerializedName("text")
    val text: String?,

    @Expose @SerializedName("price")
    val price: Int?
)
