package app.resids

import app.orders2.OrderItemViewModelBase

/**
 * The orders panel list as its rows see it: a tap on a bound order row.
 */
interface OrdersView {
    fun onOrderClick(order: OrderItemViewModelBase)
}
