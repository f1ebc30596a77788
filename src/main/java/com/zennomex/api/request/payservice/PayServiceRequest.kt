/*
 * Carries the items to pay for, plus an optional card id and an optional Google payment token,
 * each exposed to Gson under the snake_case key shown.
 */
package com.zennomex.api.request.payservice

import com.zennomex.api.entities.payservice.PayServiceItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PayServiceRequest(
    @Expose
    @SerializedName("items")
    val items: List<PayServiceItem>,
    @Expose
    @SerializedName("id_card")
    val cardId: Int?,
    @Expose
    @SerializedName("google_payment_data")
    val googlePaymentToken: String?
)
