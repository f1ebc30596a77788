/*
 * Runs a post-payment dialog that lets the user pay the part of an order that failed to pay.
 * onViewAttached subscribes to the payment list and the active order, and each order update leads
 * to loading, payment data, closing, a success screen or dismissal. The primary button starts a
 * card payment, asks the view for Google Pay, or moves on from a result state. Each payment
 * attempt also listens for a payment-failed event for its order. Every state change except Closing
 * goes through setState, which logs analytics when Data, Error or Success is entered and tells the
 * view whether to animate.
 */
package com.zennomex.presentation.main.mainfragment.postpayment.presenter

import android.annotation.SuppressLint
import android.os.Bundle
import com.zennomex.R
import com.zennomex.client.data.dto.PaymentType
import com.zennomex.client.domain.entity.PaymentInfo
import com.zennomex.core.ui.BasePresenter
import app.core.resources.ResourceProvider
import com.zennomex.core.util.collections.replaceItems
import com.zennomex.domain.order.OrderInteractor
import com.zennomex.entity.CmOrder
import tgf.core.constants.OrderStatus
import com.zennomex.features.payservice.data.model.PayServiceResult
import com.zennomex.features.payservice.domain.PayServiceInteractor
import com.zennomex.logger.Analytics
import com.zennomex.payments.domain.interactor.PaymentsInteractor
import com.zennomex.presentation.main.mainfragment.postpayment.PaymentResultStatus
import com.zennomex.presentation.main.mainfragment.postpayment.view.PaymentButtonState
import com.zennomex.presentation.main.mainfragment.postpayment.view.PostPaymentState
import com.zennomex.presentation.main.mainfragment.postpayment.view.PostPaymentView
import com.evernote.android.state.State
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class PostPaymentDialogPresenterImpl constructor(
    private val paymentsInteractor: PaymentsInteractor,
    private val orderInteractor: OrderInteractor,
    private val payServiceInteractor: PayServiceInteractor,
    private val resourceUtils: ResourceProvider,
    private val analytics: Analytics
) : BasePresenter<PostPaymentView>(), PostPaymentPresenter {

    /**
     * Each string is read from resources on first use and then reused for the presenter's
     * lifetime.
     */
    private val titleWithoutPaid by lazy {
        resourceUtils.getString(R.string.post_payment_title_without_paid)
    }

    private val subtitle by lazy {
        resourceUtils.getString(R.string.post_payment_subtitle)
    }

    private val done by lazy {
        resourceUtils.getString(R.string.done)
    }

    private val errorMessageWithPaid by lazy {
        resourceUtils.getString(R.string.post_payment_error_message_with_paid)
    }

    private val errorMessageWithoutPaid by lazy {
        resourceUtils.getString(R.string.post_payment_error_message_without_paid)
    }

    private val errorButtonTitle by lazy {
        resourceUtils.getString(R.string.post_payment_error_button_title)
    }

    private val payButtonTitle by lazy {
        resourceUtils.getString(R.string.pay)
    }

    /**
     * Set when the user picks a different payment method. It is reported with the next Error or
     * Success result and then cleared in trackResult.
     */
    @State
    var hasChangePaymentType: Boolean = false

    /**
     * Stays true until the first entry into Data is logged, so analytics can tell the first
     * display from later ones.
     */
    @State
    var isDataStateFirstAppear = true

    /**
     * Each new state is compared with this one to choose analytics events and animation.
     */
    private var state: PostPaymentState = PostPaymentState.Loading
    /**
     * Holds the full list from observePayments, but the view shows only availablePayments(), so
     * view positions index the filtered list, not this one.
     */
    private val payments = ArrayList<PaymentInfo>()

    private var order: CmOrder? = null

    /**
     * Keeps the previous update's amount for the success screen. Example: one update has 500, the
     * next is CP with null, so the screen shows Success(500).
     */
    @State
    var lastNotNullFailedToPayAmount: Int? = null

    /**
     * Stays true while a payment request is pending, which stops refreshData from replacing
     * Loading with the payment list.
     */
    private var paymentInProgress = false
    private var selectedPayment: PaymentInfo? = null
    /**
     * Holds the payment-failed listener. Each payment attempt disposes it and replaces it.
     */
    private var disposable: Disposable? = null

    private val paymentButtonState: PaymentButtonState
        get() {
            // Without a selection, or with any other type, the card button is shown.
            return when (selectedPayment?.paymentType) {
                PaymentType.CREDIT_CARD -> PaymentButtonState.Card(payButtonTitle)
                PaymentType.GOOGLE_PAY -> PaymentButtonState.GooglePay
                PaymentType.SBER_PAY -> PaymentButtonState.SberPay(payButtonTitle)
                else -> PaymentButtonState.Card(payButtonTitle)
            }
        }

    /**
     * Keeps list order. Positions coming from the view refer to this filtered result.
     */
    private fun availablePayments() = payments.filter {
        it.paymentType == PaymentType.CREDIT_CARD
            || it.paymentType == PaymentType.GOOGLE_PAY
            || it.paymentType == PaymentType.SBER_PAY
    }

    @SuppressLint("CheckResult")
    override fun onViewAttached(view: PostPaymentView, originalState: Bundle?) {
        super.onViewAttached(view, originalState)

        // Each emission replaces the local list and rebuilds the data screen only if refreshData
        // allows it.
        paymentsInteractor.observePayments()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(::addDisposable)
            .subscribe({
                payments.replaceItems(it)
                refreshData()
            }, Timber.Forest::e)

        orderInteractor.observeOrderChanges()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(::addDisposable)
            .subscribe({ orderChanges ->
                val activeOrder = orderChanges.activeOrder
                // Active orders that are not CmOrder, including null, are ignored.
                if (activeOrder is CmOrder) {
                    onOrderUpdated(activeOrder)
                }
            }, Timber.Forest::e)
    }

    override fun onPayServiceCancelled() {
        paymentInProgress = false
        // Ends the attempt and shows the error state, whose button retries.
        setState(PostPaymentState.Error(errorButtonTitle))
    }

    @SuppressLint("CheckResult")
    override fun onGooglePayTokenReceived(googlePaymentToken: String) {
        val amount = order?.failedToPayAmount

        // Pays only when something is still owed. A null or zero amount closes the dialog.
        if (amount != null && amount > 0) {
            paymentInProgress = true
            setState(PostPaymentState.Loading)
            // The failure listener is set up before the request, so a payment-failed event for
            // this order switches the screen to Error.
            order?.orderId?.let(::subscribeToPaymentFailed)

            // A successful result changes nothing here. The Success screen comes only from a later
            // order update in onOrderUpdated.
            payServiceInteractor.payByGooglePay(amount, order?.orderId, googlePaymentToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(::addDisposable)
                .subscribe({ result: PayServiceResult? ->
                    onPayServiceResult(result)
                }, { throwable ->
                    paymentInProgress = false
                    setState(PostPaymentState.Error(errorButtonTitle))
                    Timber.e(throwable)
                })
        } else {
            view?.close()
        }
    }

    @SuppressLint("CheckResult")
    private fun payWithCard() {
        val amount = order?.failedToPayAmount

        if (amount != null && amount > 0) {
            paymentInProgress = true
            setState(PostPaymentState.Loading)
            order?.orderId?.let(::subscribeToPaymentFailed)

            // A missing or non-numeric card id becomes null. SberPay also comes through this path,
            // so it may send no card id.
            val cardId = selectedPayment?.cardInfo?.id?.toIntOrNull()

            payServiceInteractor.payByCard(amount, order?.orderId, cardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(::addDisposable)
                .subscribe({ result: PayServiceResult? ->
                    onPayServiceResult(result)
                }, { throwable ->
                    paymentInProgress = false
                    setState(PostPaymentState.Error(errorButtonTitle))
                    Timber.e(throwable)
                })
        } else {
            view?.close()
        }
    }

    private fun onOrderUpdated(newOrder: CmOrder) {
        val prevOrder = order
        // The previous order's amount is saved before it is overwritten, so this value always
        // trails the current update by one.
        prevOrder?.failedToPayAmount?.let { lastNotNullFailedToPayAmount = it }
        val failedToPayAmount = newOrder.failedToPayAmount

        order = newOrder

        // Branches are checked in order, so a payment in process shows Loading even when an amount
        // is still owed.
        when {
            newOrder.paymentInProcess == true -> {
                setState(PostPaymentState.Loading)
            }
            // A positive amount rebuilds the payment list, unless refreshData blocks it during a
            // payment or while a result is shown.
            failedToPayAmount != null && failedToPayAmount > 0 -> {
                refreshData()
            }
            newOrder.status == OrderStatus.NP && failedToPayAmount == null -> {
                // Assigned directly rather than through setState, so no analytics are logged and
                // the view gets no animation flag.
                state = PostPaymentState.Closing
                view?.showState(state)
            }
            else -> {
                val lastNotNullAmount = lastNotNullFailedToPayAmount
                // Example: the previous update had 300 owed and this one has status CP and no
                // amount, so Success(300, done) is shown. A null or zero remembered amount, or any
                // other status, closes the view.
                if (lastNotNullAmount != null && lastNotNullAmount > 0 && newOrder.status == OrderStatus.CP) {
                    setState(PostPaymentState.Success(lastNotNullAmount, done))
                } else {
                    view?.close()
                }
            }
        }
    }

    private fun onPayServiceResult(result: PayServiceResult?) {
        // A null result does not count as a failure. Only an explicit unsuccessful result ends the
        // attempt.
        if (result != null && !result.isSuccess()) {
            paymentInProgress = false
            setState(PostPaymentState.Error(errorButtonTitle))
        }
        Timber.d("Pay for services result: $result")
    }

    override fun onViewDetached() {
        view?.hideProgress()
    }

    override fun onPrimaryButtonClick() {
        // Loading has no branch, so a button press during loading does nothing.
        when (state) {
            is PostPaymentState.Data -> {
                when (selectedPayment?.paymentType) {
                    PaymentType.CREDIT_CARD -> payWithCard()
                    PaymentType.GOOGLE_PAY -> view?.requestGooglePay(22)
                    // SberPay uses the card payment request.
                    PaymentType.SBER_PAY -> payWithCard()
                }
            }
            is PostPaymentState.Success -> {
                analytics.logPaymentFinished(PaymentResultStatus.SUCCESS)
                view?.close()
            }
            is PostPaymentState.Error -> {
                analytics.logPaymentFinished(PaymentResultStatus.ERROR)
                // Calls loadData directly, because refreshData would refuse to leave the Error
                // state.
                loadData()
            }
            is PostPaymentState.Closing -> {
                view?.hideDialog()
            }
        }
    }

    private fun trackDataShown(newState: PostPaymentState) {
        // Logs only on entry into Data, not when one Data state replaces another.
        if (state !is PostPaymentState.Data && newState is PostPaymentState.Data) {
            analytics.logDataShown(selectedPayment?.paymentType, isDataStateFirstAppear)
            isDataStateFirstAppear = false
        }
    }

    private fun trackResult(newState: PostPaymentState) {
        val status = when {
            // Logs once per entry into Error or Success. A second Error after an Error is not
            // logged again.
            state !is PostPaymentState.Error && newState is PostPaymentState.Error -> PaymentResultStatus.ERROR
            state !is PostPaymentState.Success && newState is PostPaymentState.Success -> PaymentResultStatus.SUCCESS
            else -> null
        }
        if (status != null) {
            analytics.logResult(selectedPayment?.paymentType, status, hasChangePaymentType)
            hasChangePaymentType = false
        }
    }

    private fun setState(newState: PostPaymentState) {
        // Both trackers compare the old state with the new one, so they must run before the state
        // is assigned.
        trackDataShown(newState)
        trackResult(newState)

        // Animates only when switching into or out of Data. Loading→Data animates; Data→Data does
        // not.
        val needAnimate = (state is PostPaymentState.Data) != (newState is PostPaymentState.Data)
        state = newState
        view?.showState(newState, needAnimate)
    }

    @SuppressLint("CheckResult")
    override fun onPaymentSelected(position: Int) {
        // An out-of-range position gives null and clears the selection. loadData then falls back
        // to the default payment.
        val currentPayment = availablePayments().getOrNull(position)
        // Moving from no selection to a selection also counts as a change.
        if (currentPayment != selectedPayment) {
            hasChangePaymentType = true
        }
        selectedPayment = currentPayment
        // Rebuilds the list even while a payment or result is showing, because it bypasses
        // refreshData's guard.
        loadData()
    }

    override fun onItemDismissed(position: Int) {
        // no op
    }

    override fun onOrderDetailsClick() {
        order?.let { view?.showCompletedOrder(it.orderId) }
    }

    private fun loadData() {
        val items = availablePayments()
        var errorMessage: String
        var title: String

        val failedToPayType = order?.failedToPayPaymentType
        val failedToPayCardId = order?.failedToPayCardId
        val paidAmount = order?.paid
        val failedToPayAmount = order?.failedToPayAmount

        // Partial payment case. Example: paid 200 and 300 still owed give a title formatted with
        // 300 and the with-paid error message.
        if (paidAmount != null && paidAmount > 0 && failedToPayAmount != null && failedToPayAmount > 0) {
            errorMessage = errorMessageWithPaid
            title = resourceUtils.getFormattedString(
                R.string.post_payment_title_with_paid,
                failedToPayAmount
            )
        } else {
            errorMessage = errorMessageWithoutPaid
            title = titleWithoutPaid
        }

        // Marks only the failed method. A card is marked only if its numeric id equals
        // failedToPayCardId; every Google Pay or SberPay entry of the failed type is marked. The
        // messages are written onto the shared PaymentInfo objects and are not cleared here.
        failedToPayType?.let {
            items.filter { it.paymentType == failedToPayType }
                .forEach {
                    if (it.paymentType == PaymentType.CREDIT_CARD) {
                        if (failedToPayCardId != null && it.cardInfo?.id?.toIntOrNull() == failedToPayCardId) {
                            it.errorMessage = errorMessage
                        }
                    } else if (it.paymentType == PaymentType.GOOGLE_PAY
                        || it.paymentType == PaymentType.SBER_PAY
                    ) {
                        it.errorMessage = errorMessage
                    }
                }
        }

        val orderPrice = order?.price
        // There is no price row when the order has no price.
        val priceItem: Pair<String, String>? = orderPrice?.let {
            Pair(
                resourceUtils.getString(R.string.order_price),
                resourceUtils.getFormattedString(R.string.price_rubles, it)
            )
        }

        // The paid row is shown only when something was actually paid.
        val paidItem: Pair<String, String>? = if (paidAmount != null && paidAmount > 0) {
            Pair(
                resourceUtils.getString(R.string.paid),
                resourceUtils.getFormattedString(R.string.price_rubles, paidAmount)
            )
        } else {
            null
        }

        // Only the first load picks the default payment. Later calls keep the user's choice.
        if (selectedPayment == null) {
            selectedPayment = items.find { it.isDefaultPayment }
        }

        // The selected index is -1 when nothing is selected or the selection is not in the
        // filtered list.
        setState(
            PostPaymentState.Data(
                title,
                subtitle,
                priceItem,
                paidItem,
                items,
                selectedPayment?.let { items.indexOf(it) } ?: -1,
                paymentButtonState
            )
        )
    }

    private fun refreshData() {
        // Automatic refreshes from payment and order updates cannot overwrite a pending payment or
        // a shown result.
        if (!paymentInProgress &&
            state !is PostPaymentState.Success &&
            state !is PostPaymentState.Error) {

            loadData()
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeToPaymentFailed(orderId: String) {
        // Disposes the old listener so repeated attempts do not stack listeners.
        disposable?.dispose()
        disposable = orderInteractor.observePaymentFailed(order?.orderId)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(::addDisposable)
            .subscribe({ data ->
                if (data.orderId == orderId) {
                    paymentInProgress = false
                    setState(PostPaymentState.Error(errorButtonTitle))
                    // Asks for a fresh order so later updates carry the new failed-payment
                    // details.
                    orderInteractor.refreshOrder()
                }
            }, { throwable ->
                paymentInProgress = false
                // If the event stream fails, the attempt also ends in Error.
                setState(PostPaymentState.Error(errorButtonTitle))
                Timber.e(throwable)
            })
    }
}
