package app.ordercanceled

import app.order.map.OrderRef
import app.resids.MvpView
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs

/**
 * View contract for screens that handle canceling, hiding and confirming orders; T is the order
 * reference passed back from dialogs.
 */
interface OrderCanceledView<T : OrderRef> : MvpView {

    /**
     * Открыть экран отмененного заказа
     */
    fun openOrderCanceled(args: OrderCanceledArgs)

    /**
     * Показать диалог удаления заказа
     */
    fun showDeleteOrderDialog(buttonClickFrom: T)

    /**
     * Показать диалог об отложенном возврате
     */
    fun showDelayedRefundDialog(price: Int, cityId: Int)

    /**
     * Return to the previous screen.
     */
    fun onNavigateBack()

    /**
     * Вернуть id заказа
     */
    fun returnOrderId(orderId: Long)

    /**
     * Show the canceled-order screen for the given city and order.
     */
    fun showOrderCanceledScreen(cityId: Int, orderId: Long)

    /**
     * Показать диалог отмены заказа
     */
    fun showCancelOrderDialog(buttonClickFrom: T, price: Int, carArrived: Boolean, orderCityId: Int)

    /**
     * Открыть главный экран
     */
    fun openMainScreen(showPassengerSelection: Boolean)

    /**
     * Показать подтверждение на блокировку водителя.
     */
    fun showBlockDriverDialog()

    /**
     * Показать диалог подтверждения с заданными текстами
     */
    fun showConfirmationDialog(
        buttonClickFrom: T,
        title: String,
        description: String,
        positiveButtonText: String,
        negativeButtonText: String,
        dismissDelayMillis: Long,
    )
}
