/*
 * Declares what items attached to a history order expose: debt, dates and an id.
 */
package com.zennomex.domain.entity.history

import com.zennomex.core.util.UniqueIdentifiable as UniqueIdHolder

import java.util.Date

interface HistoryOrderChild : UniqueIdHolder {

    /**
     * The unique id comes from historyOrder.id, so two children of the same order share one id.
     */
    override val uniqueId: String
        get() = historyOrder.id

    val historyOrder: HistoryOrderEntity
    val hasDebt: Boolean
    val debt: Int?
    val startDate: Date
    val endDate: Date?
}
