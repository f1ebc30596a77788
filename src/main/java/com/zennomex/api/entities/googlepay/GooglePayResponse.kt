/*
 * Top-level Google Pay result parsed by Gson: the major and minor API version plus the payment
 * method data.
 */
package com.zennomex.api.entities.googlepay

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GooglePayResponse(
    @SerializedName("apiVersion")
    @Expose
    val apiVersion: Int,
    @SerializedName("apiVersionMinor")
    @Expose
    val apiVersionMinor: Int,
    @SerializedName("paymentMethodData")
    @Expose
    val paymentMethodData: GooglePayPaymentMethodData
)
