/*
 * A HistoryOrderState that carries a list of mapped history items and a hasMore flag.
 */
package app.history

import app.history.HistoryOrderViewModel as HistoryOrderItem

internal class LoadedHistory constructor(
        val orders: List<HistoryOrderItem>,
        val hasMore: Boolean
    ) : HistoryOrderState()
