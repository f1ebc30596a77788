/*
 * An upcoming history order built from its expected pick-up time and cost; it reports no end date
 * and no debt.
 */
package com.zennomex.domain.entity.history.upcoming

import com.zennomex.domain.entity.history.HistoryOrderChild
import com.zennomex.domain.entity.history.HistoryOrderEntity
import java.util.Date

/**
 * Заказ историии заака, который еще не взят в работу (заказанные заранее поездки)
 */
data class UpcomingOrderEntity(
    val pickUpExpectedTimeMs: Long,
    val financial: UpcomingOrderFinancialEntity,
    override val historyOrder: HistoryOrderEntity
) : HistoryOrderChild {

    /**
     * Builds a new Date from the milliseconds on every read.
     */
    override val startDate: Date
        get() = Date(pickUpExpectedTimeMs)

    override val debt: Int? = null
    override val endDate: Date? = null
    override val hasDebt: Boolean = false

}
