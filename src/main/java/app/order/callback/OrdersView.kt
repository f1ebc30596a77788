/*
 * Callback through which a selected order view model is passed on.
 */
package app.order.callback

import app.orders2.OrderItemViewModelBase

interface OrdersView {
    fun onOrderSelected(order: OrderItemViewModelBase)
}
