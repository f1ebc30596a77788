/*
 * Gson model of a Google Pay method's tokenization data, where token is nullable and may be
 * absent.
 */
package com.zennomex.payments.data.dto.googlepay

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GooglePayPaymentMethodTokenizationData(
    @Expose
    @SerializedName("type")
    val type: String,
    @Expose
    @SerializedName("token")
    val token: String?
)
