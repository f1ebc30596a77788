/*
 * Contract the presenter drives on the order history screen: besides messages and the cancel flow,
 * it toggles spinners on a card's left or right button by list position, opens order details and
 * renders a HistoryOrderState.
 */
package app.orderhistory

import app.core.mvp.MessageDisplay
import app.history.HistoryOrderState
import app.ordercancel.OrderCancelView
import app.order.map.OrderRef.WithPosition as HistoryOrderButtonClickFrom

interface HistoryOrderView : MessageDisplay, OrderCancelView<HistoryOrderButtonClickFrom> {
    fun showButtonLoading(isLoading: Boolean, buttonClickFrom: HistoryOrderButtonClickFrom)

    fun showButtonProgress(isLoading: Boolean, buttonClickFrom: HistoryOrderButtonClickFrom)

    fun openOrderDetails(orderId: Long, adapterPosition: Int)

    fun showState(state: HistoryOrderState)
}
