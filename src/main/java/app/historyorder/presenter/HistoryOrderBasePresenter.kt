/*
 * Handles the actions a user takes on a history order card: repeating a trip, selecting it,
 * opening help, calling the driver, deleting it and cancelling it. Each action reads the order
 * from the repository, calls a use case and reports the result to the view. Delete and cancel each
 * take two steps. The click step records the order id in deleteOrderId or cancelOrderId and shows
 * a dialog, and the later approval step works from that stored id. A Job kept for each of these
 * two flows makes repeated requests do nothing while the previous one is still running. Subclasses
 * supply every dependency and the setButtonLoading behaviour.
 */
package app.historyorder.presenter

import errorlog.ErrorLogger
import app.core3.ResourceProvider
import app.helpers.DeviceHelper as SystemActionsHelper
import app.order.map.OrderRef
import app.order.map.TripAction
import app.order.preparing.PreparingOrderPresenter as PreparingOrderInteractor
import app.order.result.NoneOrderType as NoPenaltyType
import app.order.result.PriceOrderType as PenaltyType
import activeorders.CancellationRepository as CancelOrderInteractor
import app.ordercanceled.OrderCanceledView
import app.orders.progress.OrderStatusHelper
import order.OrderRepository
import regions.RegionsInteractor
import app.resids.BasePresenter
import app.driverphone.DriverPhoneProvider as CallUtils
import com.zennomex.R
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class HistoryOrderBasePresenter<V : OrderCanceledView<F>, F : OrderRef> : BasePresenter<V>(), HistoryOrderPresenter<V, F> {

    protected abstract val logger: ErrorLogger

    protected abstract val tripRepeater: PreparingOrderInteractor

    protected abstract val cancelOrderUseCase: CancelOrderInteractor

    protected abstract val stringProvider: ResourceProvider

    protected abstract val orderRepository: OrderRepository

    protected abstract val callHelper: SystemActionsHelper

    protected abstract val driverPhoneUseCase: CallUtils

    /**
     * Called with true before a remote request and with false after it, in the call-driver flow
     * and in the cancel flow when that flow has a button target.
     */
    abstract fun setButtonLoading(isLoading: Boolean, buttonClickFrom: F, button: TripAction)

    /**
     * While a job is active, a new delete or cancel request of the same kind returns early, so
     * requests of one kind never overlap.
     */
    private var deleteJob: Job? = null
    private var cancelJob: Job? = null

    /**
     * Written by onDeleteClick before the order is checked, so it keeps the id even when the order
     * turns out to be missing or active.
     */
    private var deleteOrderId: Long? = null

    /**
     * Written as soon as processCancelOrder starts, before the server answers. It is read by
     * onCancelApproved and restoreCanceledOrder, and nothing here ever clears it.
     */
    private var cancelOrderId: Long? = null

    override fun onRepeatTrip(cardClickFrom: F) {
        val order = orderRepository.getOrder(cardClickFrom.orderId)
        if (order != null) {
            tripRepeater.createOrderFromHistoryOrder(order)
            // The main screen gets true only when the local order has a passenger set.
            view?.openMainScreen(order.passenger != null)
        } else {
            view?.showMessage(stringProvider.getString(R.string.error_repeat_order_fail))
            logger.logMessage("Fail to repeat trip from new orders history: ${cardClickFrom.orderId}")
        }
    }

    override fun onOrderAction(cardClickFrom: F, action: TripAction) {
        when (action) {
            TripAction.CANCEL -> {
                processCancelOrder(cardClickFrom, action)
            }
            TripAction.SELECT -> {
                view?.returnOrderId(cardClickFrom.orderId)
            }
            TripAction.HELP -> {
                val order = orderRepository.getOrder(cardClickFrom.orderId)
                // When the order is not in the repository, the help screen falls back to
                // RegionsInteractor.cityId.
                view?.showOrderCanceledScreen(order?.cityId ?: RegionsInteractor.cityId, cardClickFrom.orderId)
            }
            TripAction.CALL_DRIVER -> callDriver(cardClickFrom, action)
        }
    }

    override fun restoreCanceledOrder() {
        // Without a stored cancel id, or when that order is no longer in the repository, this
        // method does nothing.
        val id = cancelOrderId ?: return
        val order = orderRepository.getOrder(id)
        if (order != null) {
            view?.openOrderCanceled(
                    OrderCanceledArgs(
                            orderId = id,
                            orderStatus = order.status,
                            orderHurry = order.isOptionBit8
                    )
            )
        }
    }

    override fun onDeleteClick(cardClickFrom: F) {
        if (deleteJob?.isActive == true) return
        deleteOrderId = cardClickFrom.orderId
        val order = orderRepository.getOrder(cardClickFrom.orderId)
        if (order == null) {
            view?.showMessage(stringProvider.getString(R.string.error_delete_order_fail))
            return
        }
        // An active order cannot be deleted, and it gets the same message as a missing one.
        if (order.status.isActive) {
            view?.showMessage(stringProvider.getString(R.string.error_delete_order_fail))
            return
        }
        view?.showDeleteOrderDialog(cardClickFrom)
    }

    override fun onDeleteApproved() {
        if (deleteJob?.isActive == true) return
        val id = deleteOrderId
        if (id == null) {
            view?.showMessage(stringProvider.getString(R.string.error_delete_order_fail))
            return
        }
        deleteJob = launch {
            val result = orderRepository.getOrderStatus(id)
            if (result.isOk) {
                view?.onNavigateBack()
            } else {
                val msg = result.error?.message
                view?.showMessage(if (msg.isNullOrEmpty()) stringProvider.getString(R.string.error_delete_order_fail) else msg)
            }
        }
    }

    override fun onCancelApproved() {
        val id = cancelOrderId
        if (id == null) {
            view?.showMessage(stringProvider.getString(R.string.error_cancel_order_fail))
            return
        }
        // The id check comes before the job guard, so a missing id shows the error even while a
        // cancel is still running.
        if (cancelJob?.isActive == true) return
        cancelJob = launch {
            // If the order has gone from the repository, the coroutine stops without showing any
            // message.
            val order = orderRepository.getOrder(id) ?: return@launch
            val result = cancelOrderUseCase.cancelOrder(order)
            if (result.isOk) {
                // A successful cancel of an upcoming order leads to no further UI.
                if (!order.status.isUpcomingOrder) {
                    if (order.payment.paymentInfo?.isCardPayment == true) {
                        // For card payments the refund shown is result.initOrderPrice only when
                        // isOptionBit26 is set and that price is above zero. For example, when
                        // initOrderPrice is 0, order.price.totalPrice is shown instead.
                        if (order.isOptionBit26 && result.initOrderPrice > 0) {
                            view?.showDelayedRefundDialog(result.initOrderPrice, order.cityId)
                        } else {
                            view?.showDelayedRefundDialog(order.price.totalPrice, order.cityId)
                        }
                    } else {
                        // Payments that are not by card open the canceled screen, with the same
                        // arguments that restoreCanceledOrder builds.
                        view?.openOrderCanceled(
                                OrderCanceledArgs(
                                        orderId = id,
                                        orderStatus = order.status,
                                        orderHurry = order.isOptionBit8
                                ))
                    }
                }
            } else {
                view?.showMessage(stringProvider.getString(R.string.error_cancel_order_fail))
            }
        }
    }

    /**
     * target is null when the call comes from onCancelRequested, so that path shows no button
     * loading state.
     */
    private fun processCancelOrder(cardClickFrom: F, target: TripAction?) {
        if (cancelJob?.isActive == true) return
        cancelOrderId = cardClickFrom.orderId
        if (target != null) {
            setButtonLoading(true, cardClickFrom, target)
        }
        cancelJob = launch {
            val preCancelResponse = cancelOrderUseCase.fetchCancelInfo(cardClickFrom.orderId)
            // Loading is turned off before the result is checked, so the spinner stops on both
            // success and failure.
            if (target != null) {
                setButtonLoading(false, cardClickFrom, target)
            }
            if (preCancelResponse.isOk) {
                // There are three outcomes. With no penalty, a confirmation dialog opens with a
                // 25000 ms delay. With a penalty, a dialog shows the price and whether the driver
                // has arrived, which is false when the order or its status is missing. A null type
                // shows the cancel error.
                when (val penalty = preCancelResponse.type) {
                    NoPenaltyType -> {
                        val order = orderRepository.getOrder(cardClickFrom.orderId)
                        // The order may be null here, and it is passed to cancelAlert as it is.
                        val info = OrderStatusHelper.cancelAlert(order, null, stringProvider)
                        view?.showConfirmationDialog(cardClickFrom,
                                info.title, info.description,
                                info.positiveButtonText, info.negativeButtonText,
                                DELAY_BEFORE_FREE_CANCEL_MS)
                    }
                    is PenaltyType -> {
                        val order = orderRepository.getOrder(cardClickFrom.orderId)
                        val isDriverArrived = order?.status?.isDriverArrived ?: false
                        view?.showCancelOrderDialog(cardClickFrom, penalty.price, isDriverArrived,
                                order?.cityId ?: RegionsInteractor.cityId)
                    }
                    // The response carries no cancellation type
                    null -> {
                        view?.showMessage(stringProvider.getString(R.string.error_cancel_order_fail))
                    }
                }
            } else {
                view?.showMessage(stringProvider.getString(R.string.error_cancel_order_fail))
            }
        }
    }

    private fun callDriver(cardClickFrom: F, target: TripAction) {
        launch {
            // Loading is switched on inside the coroutine, and every exit path below switches it
            // off again.
            setButtonLoading(true, cardClickFrom, target)
            val order = orderRepository.getOrder(cardClickFrom.orderId)
            if (order == null) {
                view?.showMessage(stringProvider.getString(R.string.error_smth_went_wrong))
                setButtonLoading(false, cardClickFrom, target)
                return@launch
            }
            val result = driverPhoneUseCase.fetchDriverPhone(order.orderId, order.cityId)
            if (result.isOk) {
                val phone = result.phone
                // A null or empty phone number shows the driver phone error instead of dialling.
                if (phone?.isNotEmpty() == true) {
                    callHelper.dialPhone(phone)
                } else {
                    view?.showMessage(stringProvider.getString(R.string.error_driver_phone_error))
                }
            } else {
                view?.showMessage(stringProvider.getString(R.string.error_smth_went_wrong))
            }

            setButtonLoading(false, cardClickFrom, target)
        }
    }

    /**
     * Starts the same cancel flow without a button target, so no loading indicator is shown.
     * Subclasses may override it.
     */
    open fun onCancelRequested(cardClickFrom: F) {
        processCancelOrder(cardClickFrom, null)
    }

    companion object {
        /**
         * 25000 ms is 25 seconds. It is passed only to the confirmation dialog in the no-penalty
         * cancel case.
         */
        private const val DELAY_BEFORE_FREE_CANCEL_MS: Long = 25000
    }
}
