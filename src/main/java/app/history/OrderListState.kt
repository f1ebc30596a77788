/*
 * History state holding a list of order view models plus a hasMore flag.
 */
package app.history

class OrderListState(
    val orders: List<HistoryOrderViewModel>,
    val hasMore: Boolean
) : HistoryState()
