/*
 * Extends the base list contract with the history screen's calls: choosing the order type and
 * select mode, reloading, loading more, and opening an order with its snapshot image.
 */
package historyorders

import app.core.base.BaseView
import app.history.HistoryOrderType
import app.order.map.OrderRef.WithPosition as ButtonClickFrom
import app.orderhistory.HistoryOrderView

interface HistoryOrdersView : BaseView<HistoryOrderView, ButtonClickFrom> {

    fun reload()

    fun setOrderType(orderType: HistoryOrderType, selectMode: Boolean)

    fun loadMore()

    fun updateOrderImage(orderId: Long, adapterPosition: Int, imageBytes: ByteArray?)
}
