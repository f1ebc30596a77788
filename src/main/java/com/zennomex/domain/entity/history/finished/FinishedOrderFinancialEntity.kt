/*
 * Groups the money side of a finished order, which FinishedOrderEntity reads for its debt checks.
 */
package com.zennomex.domain.entity.history.finished

import com.zennomex.domain.entity.history.HistoryPaymentEntity
import com.zennomex.domain.entity.history.HistoryPriceDetailEntity

/**
 * The debt is non-null, and any positive value marks the order as owing.
 */
data class FinishedOrderFinancialEntity(
    val payments: List<HistoryPaymentEntity>,
    val totalCost: Int,
    val bonusCost: Int?,
    val basicPriceDetailList: List<HistoryPriceDetailEntity>,
    val bonusPriceDetailList: List<HistoryPriceDetailEntity>,
    val debt: Int
)
