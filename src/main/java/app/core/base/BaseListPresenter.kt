/*
 * Routes the card buttons of an order list to the history, cancellation, preparing-order and phone
 * interactors that the subclass provides. Delete, repeat and cancel remember their card in
 * deleteFrom, repeatFrom or cancelFrom, because the matching confirmation call takes no argument
 * and acts on the stored card. Cancel and delete each keep a Job, and a new request of that kind
 * is dropped while the previous one is still active. Each step looks the order up again by id in
 * the history interactor, and a missing order ends that step.
 */
package app.core.base

import activeorders.CancellationRepository
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.driverphone.DriverPhoneProvider
import app.helpers.DeviceHelper
import app.order.map.OrderRef
import app.order.map.TripAction
import app.order.preparing.PreparingOrderPresenter
import app.order.result.NoneOrderType
import app.order.result.PriceOrderType
import app.ordercancel.OrderCancelView
import com.zennomex.R
import errorlog.ErrorLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import order.OrderRepository
import regions.RegionsInteractor

/**
 * The card buttons of an order list (BaseView): cancel after the server's pre-cancel and the user's confirmation,
 * delete (hide) a finished order after confirmation, repeat, call the driver, help, select. The subclass hands in
 * the interactors and shows a card button's loading (onOrderButtonClicked).
 */
abstract class BaseListPresenter<V : OrderCancelView<F>, F : OrderRef> : BasePresenter<V>(), BaseView<V, F> {

    abstract fun getAppUtils(): DeviceHelper
    abstract fun getCancelOrderInteractor(): CancellationRepository
    abstract fun getCallUtils(): DriverPhoneProvider
    abstract fun getErrorLogger(): ErrorLogger
    abstract fun getHistoryOrdersInteractor(): OrderRepository
    abstract fun getPreparingOrderInteractor(): PreparingOrderPresenter
    abstract fun getResourceUtils(): ResourceProvider

    /**
     * Called with true before and false after the pre-cancel and driver-phone requests, so the
     * subclass can show and hide loading on that card's button.
     */
    abstract fun onOrderButtonClicked(isLoading: Boolean, buttonClickFrom: F, button: TripAction)

    /** The card whose cancel, delete or repeat waits for the user's confirmation. */
    private var cancelFrom: F? = null
    private var deleteFrom: F? = null
    private var repeatFrom: F? = null
    private var cancelJob: Job? = null
    private var deleteJob: Job? = null

    override fun onButtonClick(buttonClickFrom: F, action: TripAction) {
        when (action) {
            TripAction.CANCEL -> preCancel(buttonClickFrom, action)
            TripAction.SELECT -> presenterView?.finishWithOrderResult(buttonClickFrom.orderId)
            // HELP takes the city from the stored order, or from RegionsInteractor.cityId when the
            // order is not in the history list.
            TripAction.HELP -> presenterView?.openOrderDetails(
                getHistoryOrdersInteractor().getOrder(buttonClickFrom.orderId)?.cityId ?: RegionsInteractor.cityId,
                buttonClickFrom.orderId
            )
            TripAction.CALL_DRIVER -> callDriver(buttonClickFrom, action)
        }
    }

    override fun onDeleteButtonClick(buttonClickFrom: F) {
        val order = getHistoryOrdersInteractor().getOrder(buttonClickFrom.orderId)
        // Active orders cannot be deleted.
        if (order == null || order.status.isActive) {
            // A rejected click does not touch deleteFrom, so an earlier pending card stays
            // pending.
            presenterView?.showMessage(getResourceUtils().getString(R.string.error_delete_order_fail))
            return
        }
        deleteFrom = buttonClickFrom
        presenterView?.showDeleteOrderDialog(buttonClickFrom)
    }

    override fun onDeleteOrderConfirmed() {
        // deleteFrom is not cleared after the request, so a later confirmation without a new click
        // acts on the same card again.
        val from = deleteFrom ?: return
        if (deleteJob?.isActive == true) return
        deleteJob = launch {
            // The interactor drops the order from its list once the server has hidden it.
            val result = getHistoryOrdersInteractor().getOrderStatus(from.orderId)
            // Only a failure shows a message; success adds nothing here.
            if (!result.isOk) presenterView?.showMessage(getResourceUtils().getString(R.string.error_delete_order_fail))
        }
    }

    /**
     * Repeat has no dialog: the click stores the card and runs the confirmation at once.
     */
    override fun onRepeatButtonClick(buttonClickFrom: F) {
        repeatFrom = buttonClickFrom
        onRepeatOrderConfirmed()
    }

    override fun onRepeatOrderConfirmed() {
        val from = repeatFrom ?: return
        val order = getHistoryOrdersInteractor().getOrder(from.orderId)
        if (order == null) {
            presenterView?.showMessage(getResourceUtils().getString(R.string.error_repeat_order_fail))
            getErrorLogger().logMessage("Fail to repeat trip from orders history: ${from.orderId}")
            return
        }
        getPreparingOrderInteractor().createOrderFromHistoryOrder(order)
        // The flag passed on tells whether the repeated order had a passenger.
        presenterView?.openMainScreen(order.passenger != null)
    }

    /** Asks the server what cancelling costs, then the user: free, or at the penalty's price. */
    private fun preCancel(from: F, action: TripAction) {
        // cancelFrom is set only after this check, so a tap while a pre-cancel or cancel is
        // running leaves the first card pending.
        if (cancelJob?.isActive == true) return
        cancelFrom = from
        onOrderButtonClicked(true, from, action)
        cancelJob = launch {
            val info = getCancelOrderInteractor().fetchCancelInfo(from.orderId)
            // Loading ends as soon as the cancel info returns, whatever its result, before the
            // order is looked up.
            onOrderButtonClicked(false, from, action)
            val order = getHistoryOrdersInteractor().getOrder(from.orderId)
            val resources = getResourceUtils()
            // The info type picks the reply: NoneOrderType shows the fixed-text dialog when isOk
            // and a failure message otherwise, and PriceOrderType shows the priced dialog. In the
            // priced dialog, driver-arrived falls back to false and the city to
            // RegionsInteractor.cityId when the order is missing.
            when (val type = info.type) {
                // The list offers cancel on the scheduled orders only.
                NoneOrderType -> if (info.isOk) presenterView?.showCustomDialog(
                    from,
                    resources.getString(R.string.alerts_cancel_order_car_arrive_at_specitic_time_title),
                    resources.getString(R.string.alerts_cancel_order_subtitle),
                    resources.getString(R.string.order_cancel),
                    resources.getString(R.string.trip_cancelation_no_i_wait_car),
                    0L
                ) else presenterView?.showMessage(resources.getString(R.string.error_cancel_order_fail))
                is PriceOrderType -> presenterView?.showCancelOrderDialog(
                    from, type.price, order?.status?.isDriverArrived ?: false, order?.cityId ?: RegionsInteractor.cityId
                )
                // A null type is treated as a failed pre-cancel.
                null -> presenterView?.showMessage(resources.getString(R.string.error_cancel_order_fail))
            }
        }
    }

    override fun onCancelOrderConfirmed() {
        val from = cancelFrom ?: return
        // The confirmation shares cancelJob with the pre-cancel, so it cannot overlap a pre-cancel
        // or an earlier cancel that is still running.
        if (cancelJob?.isActive == true) return
        cancelJob = launch {
            // If the order has left the history list, the cancel ends without a message.
            val order = getHistoryOrdersInteractor().getOrder(from.orderId) ?: return@launch
            val result = getCancelOrderInteractor().cancelOrder(order)
            if (!result.isOk) presenterView?.showMessage(getResourceUtils().getString(R.string.error_cancel_order_fail))
        }
    }

    private fun callDriver(from: F, action: TripAction) {
        // Unlike cancel and delete, this path keeps no Job, so each tap starts its own lookup.
        launch {
            onOrderButtonClicked(true, from, action)
            val order = getHistoryOrdersInteractor().getOrder(from.orderId)
            // A missing order gives a null phone, which gets the same message as a failed request.
            val phone = order?.let { getCallUtils().fetchDriverPhone(it.id, it.cityId) }
            onOrderButtonClicked(false, from, action)
            // The cases are checked in order: a failed or absent result gives the generic error,
            // an OK result with an empty number gives the driver-phone error, and only a non-empty
            // number is dialed.
            when {
                phone == null || !phone.isOk -> presenterView?.showMessage(getResourceUtils().getString(R.string.error_smth_went_wrong))
                phone.phone.isNullOrEmpty() -> presenterView?.showMessage(getResourceUtils().getString(R.string.error_driver_phone_error))
                else -> getAppUtils().dialPhone(phone.phone)
            }
        }
    }
}
