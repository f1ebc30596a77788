/*
 * One payment line with type, display name and amount; the amount is an Int here, unlike the Float
 * in FiscalReceiptDto.
 */
package com.zennomex.api.entities.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HistoryPaymentDto(
        @SerializedName("payment_type")
        @Expose
        val paymentType: String?,
        @SerializedName("payment_name")
        @Expose
        val paymentName: String?,
        @SerializedName("amount")
        @Expose
        val amount: Int?
)
