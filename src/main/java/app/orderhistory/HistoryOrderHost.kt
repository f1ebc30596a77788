/*
 * Host activity contract: show order-type tabs and react when a list has no orders.
 */
package app.orderhistory

import app.core.mvp.MessageDisplay
import app.history.HistoryOrderType

interface HistoryOrderHost : MessageDisplay {
    fun showTabs(tabs: List<HistoryOrderType>, selectMode: Boolean)
    fun onOrdersEmpty()
}
