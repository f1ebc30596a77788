/*
 * Callback that receives the selected order list item.
 */
package app.order

import orders.panel.OrderListItem

interface OrderSelectionListener {
    fun onOrderSelected(order: OrderListItem)
}
