/*
 * Gson model pairing a non-null PaymentType from "pay_method" with an optional card id from
 * "id_card".
 */
package com.zennomex.api.entities

import com.zennomex.client.data.dto.PaymentType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LastSuccessPaymentDto(
    @Expose
    @SerializedName("pay_method")
    val paymentType: PaymentType,
    @Expose
    @SerializedName("id_card")
    val cardId: Int? = null
)
