/*
 * Gson model of the money side of a finished order: its payments, integer total and bonus costs,
 * any debt, and separate basic and bonus price breakdown lists.
 */
package com.zennomex.api.entities.history.finished

import com.zennomex.api.entities.history.HistoryPaymentDto
import com.zennomex.api.entities.history.HistoryPriceDetailDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FinishedOrderFinancialDto(
    @Expose
    @SerializedName("payments")
    val payments: List<HistoryPaymentDto>?,
    @Expose
    @SerializedName("total_cost")
    val totalCost: Int?,
    @Expose
    @SerializedName("total_bonus_cost")
    val bonusCost: Int?,
    @Expose
    @SerializedName("basic_price_detail")
    val basicPriceDetailList: List<HistoryPriceDetailDto>?,
    @Expose
    @SerializedName("bonus_price_detail")
    val bonusPriceDetailList: List<HistoryPriceDetailDto>?,
    @Expose
    @SerializedName("debt")
    val debt: Int?
)
