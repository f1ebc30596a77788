/*
 * Contract the view layer calls for history order cards. Delete and cancel are split into a click
 * and an approval, and the approval methods take no card because the implementation keeps the id.
 */
package app.historyorder.presenter

import app.order.map.OrderRef
import app.order.map.TripAction
import app.ordercanceled.OrderCanceledView
import app.resids.MvpPresenter

interface HistoryOrderPresenter<V : OrderCanceledView<F>, F : OrderRef> : MvpPresenter<V> {

    fun onRepeatTrip(cardClickFrom: F)

    fun onOrderAction(cardClickFrom: F, action: TripAction)

    fun restoreCanceledOrder()

    fun onDeleteClick(cardClickFrom: F)

    fun onDeleteApproved()

    fun onCancelApproved()
}
