package app.core.base

import app.core.mvp.MessageDisplay
import app.core.mvp.Presenter
import app.order.map.OrderRef
import app.order.map.TripAction

/**
 * Presenter contract of an order list: the card buttons (F tells which card, with its position) and
 * the confirmations of the delete, cancel and delayed-refund dialogs.
 */
interface BaseView<V : MessageDisplay, F : OrderRef> : Presenter<V> {

    fun onButtonClick(buttonClickFrom: F, action: TripAction)

    fun onDeleteButtonClick(buttonClickFrom: F)

    fun onRepeatButtonClick(buttonClickFrom: F)

    fun onCancelOrderConfirmed()

    fun onDeleteOrderConfirmed()

    fun onRepeatOrderConfirmed()
}
