/*
 * Gson model of a Google Pay payment method, with its type, description and tokenization data;
 * Expose matters only when Gson excludes unannotated fields.
 */
package com.zennomex.payments.data.dto.googlepay

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GooglePayPaymentMethodData(
    @Expose
    @SerializedName("type")
    val type: String,
    @Expose
    @SerializedName("description")
    val description: String,
    @Expose
    @SerializedName("tokenizationData")
    val tokenizationData: GooglePayPaymentMethodTokenizationData
)
