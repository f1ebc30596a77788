/*
 * Wraps a cancelled order as a history item, deriving the shared history fields from its financial
 * data and order time.
 */
package com.zennomex.domain.entity.history.canceled

import com.zennomex.domain.entity.history.HistoryOrderChild
import com.zennomex.domain.entity.history.HistoryOrderEntity
import java.util.Date

data class CanceledOrderEntity(
    val orderedTimeMs: Long,
    val financial: CanceledOrderFinancialEntity,
    val cancellationReason: String?,
    val isDeleteFromHistoryPossible: Boolean,
    val isSupportAvailable: Boolean,
    override val historyOrder: HistoryOrderEntity
) : HistoryOrderChild {
    override val debt: Int?
        get() = financial.debt
    /**
     * Only a positive debt counts, so a debt of 0 or -50 gives false.
     */
    override val hasDebt: Boolean
        get() = financial.debt > 0
    override val startDate: Date
        get() = Date(orderedTimeMs)
    /**
     * Always null, since no end time is kept.
     */
    override val endDate: Date?
        get() = null
}
