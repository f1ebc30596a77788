/*
 * Declares what an order-cancel presenter can ask of its screen: cancel, custom, delete,
 * delayed-refund and block-driver dialogs, a loading state, and navigation or finishing with a
 * result. T is the order type passed back through the dialogs.
 */
package app.ordercancel

import app.core.mvp.MessageDisplay
import app.order.map.OrderRef as HistoryOrderModels
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs

interface OrderCancelView<T : HistoryOrderModels> : MessageDisplay {

    /**
     * price and orderCityId are formatted together for the description; carArrived chooses between
     * the two wordings.
     */
    fun showCancelOrderDialog(
        buttonClickFrom: T,
        price: Int,
        carArrived: Boolean,
        orderCityId: Int
    )

    /**
     * BaseOrderCancelFragment leaves this and openOrderDetails to its subclasses.
     */
    fun showLoading()

    /**
     * Показать информацию, что оплата будет произведена позже
     */
    fun showDelayedRefundDialog(
        price: Int,
        cityId: Int
    )

    /**
     * Показать диалог удаления заказа
     */
    fun showDeleteOrderDialog(buttonClickFrom: T)

    fun finishWithOrderResult(orderId: Long)

    fun openOrderDetails(cityId: Int, orderId: Long)

    fun openOrderCanceledScreen(args: OrderCanceledArgs)

    fun openMainScreen(showPassengerSelection: Boolean)

    /**
     * Показать диалог для блокировки водителя
     */
    fun showBlockDriverDialog()

    /**
     * Показать кастомный диалог для отмены заказа
     */
    fun showCustomDialog(
        buttonClickFrom: T,
        title: String,
        description: String,
        positiveButtonText: String,
        negativeButtonText: String,
        dismissDelayMillis: Long
    )
}
