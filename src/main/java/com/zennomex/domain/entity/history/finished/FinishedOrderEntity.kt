/*
 * Holds a completed order for history and adapts its millisecond timestamps and financial block to
 * the HistoryOrderChild contract through computed getters, so no derived value is stored.
 */
package com.zennomex.domain.entity.history.finished

import com.zennomex.api.entities.history.TransportType
import com.zennomex.domain.entity.history.FiscalReceiptEntity
import com.zennomex.domain.entity.history.HistoryDriverEntity
import com.zennomex.domain.entity.history.HistoryOrderChild
import com.zennomex.domain.entity.history.HistoryOrderEntity
import com.zennomex.domain.entity.history.HistoryTransporterEntity
import java.util.Date

data class FinishedOrderEntity(
    val pickUpTimeMs: Long,
    val dropOffTimeMs: Long,
    val financial: FinishedOrderFinancialEntity,
    val travelDurationMinutes: Int,
    val fiscalReceipts: List<FiscalReceiptEntity>,
    val driver: HistoryDriverEntity?,
    val isDeleteFromHistoryPossible: Boolean,
    val isDriverAllowedToCall: Boolean,
    val isSupportAvailable: Boolean,
    val orderRating: Int?,
    val transporter: HistoryTransporterEntity?,
    override val historyOrder: HistoryOrderEntity,
    val transportType: TransportType,
    val sharingTitle: String?
) : HistoryOrderChild {
    /**
     * This is never null here, because the financial debt is a plain Int that is only widened to
     * fit the nullable override.
     */
    override val debt: Int?
        get() = financial.debt

    /**
     * Only a strictly positive amount counts, so a debt of 0 or below gives false.
     */
    override val hasDebt: Boolean
        get() = financial.debt > 0

    /**
     * Each read builds a new Date from epoch milliseconds, and endDate does the same from the
     * drop-off time.
     */
    override val startDate: Date
        get() = Date(pickUpTimeMs)

    override val endDate: Date
        get() = Date(dropOffTimeMs)
}
