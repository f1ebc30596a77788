/*
 * Gson model of an amount with an optional label and currency code, each bound to a JSON key by
 * @SerializedName.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PriceData(
    @Expose
    @SerializedName("amount")
    val amount: Float,
    @Expose
    @SerializedName("label")
    val label: String?,
    @Expose
    @SerializedName("currency_code")
    val currencyCode: String?
)
