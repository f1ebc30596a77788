/*
 * Top-level Gson model of a Google Pay response, holding the major and minor API versions and the
 * nested payment method data.
 */
package com.zennomex.payments.data.dto.googlepay

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GooglePayResponse(
    @Expose
    @SerializedName("apiVersion")
    val apiVersion: Int,
    @Expose
    @SerializedName("apiVersionMinor")
    val apiVersionMinor: Int,
    @Expose
    @SerializedName("paymentMethodData")
    val paymentMethodData: GooglePayPaymentMethodData
)
