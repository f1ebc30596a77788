/*
 * Commands the history list screen sends to its presenter: show orders for a filter and mode,
 * reload, load the next page, and open an order with its image.
 */
package app.historyorders

import app.history.HistoryFilter
import app.historyorder.HistoryOrderView
import app.historyorder.presenter.HistoryOrderPresenter
import app.order.map.OrderRef

interface HistoryOrdersView : HistoryOrderPresenter<HistoryOrderView, OrderRef.WithPosition> {
    fun showOrders(orderType: HistoryFilter, selectMode: Boolean)

    fun reloadOrders()

    fun loadMoreOrders()

    fun updateOrderImage(orderId: Long, adapterPosition: Int, imageBytes: ByteArray?)
}
