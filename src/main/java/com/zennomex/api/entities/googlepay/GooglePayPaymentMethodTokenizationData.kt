/*
 * Holds how a Google Pay payment method was tokenized; only token is nullable.
 */
package com.zennomex.api.entities.googlepay

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GooglePayPaymentMethodTokenizationData(
    @SerializedName("type")
    @Expose
    val type: String,
    @SerializedName("token")
    @Expose
    val token: String?
)
