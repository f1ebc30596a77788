/*
 * Holds one payment method from a Google Pay response, with its tokenization data nested as a
 * typed object.
 */
package com.zennomex.api.entities.googlepay

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson can still leave the non-null fields null when the JSON omits them.
 */
data class GooglePayPaymentMethodData(
    @SerializedName("type")
    @Expose
    val type: String,
    @SerializedName("description")
    @Expose
    val description: String,
    @SerializedName("tokenizationData")
    @Expose
    val tokenizationData: GooglePayPaymentMethodTokenizationData
)
