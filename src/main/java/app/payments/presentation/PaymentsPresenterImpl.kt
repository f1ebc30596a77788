/*
 * Drives the payments screen: it loads the payment list for the order's tariff, turns it into view
 * items, and keeps the view in step with edit mode, progress, the selected item and the action
 * buttons. attachView starts a load and subscribes to the interactor's refresh and default-payment
 * flows in the presenter's scope. Loads and removals run as coroutines on the presenter, and a
 * successful removal starts a fresh load. The loadingPayments flag lets a refresh event that
 * arrives during a request be skipped instead of starting a second load.
 */
package app.payments.presentation

import android.os.Bundle
import app.payment.interactor.BusinessCardsInteractor
import app.payment.interactor.PaymentsInteractor
import logging.Logger
import app.order.calculation.OrderCalculationCoordinator
import app.order.calculation2.hasPrices
import app.order.preparing.PreparingOrderInteractor
import app.payment.item.PaymentItemUtils
import app.payment.item.hasPrimaryPayment
import app.payment.model.OrderPaymentStatus
import app.payment.view.PaymentsView
import app.payments.analytics.PaymentsAnalytics
import app.relay.ValueRelay
import app.res.R
import app.resids.BasePresenter
import app.utils.ResourceUtils
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import numberformat.ApiErrorMessages
import payment.model.PaymentInfoViewModel
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.PaymentInfo

class PaymentsPresenterImpl(
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val calculationInteractor: OrderCalculationCoordinator,
    private val paymentsInteractor: PaymentsInteractor,
    private val businessCardsInteractor: BusinessCardsInteractor,
    private val resourceUtils: ResourceUtils,
    private val apiErrorUtils: ApiErrorMessages,
    private val paymentsAnalytics: PaymentsAnalytics
) : BasePresenter<PaymentsView>(), PaymentsContract {


    private var paymentsScreenArgs: PaymentsScreenArgs? = null

    /**
     * Card id of a business card waiting for a second click before it is removed; null when no
     * card is waiting.
     */
    private var selectedPaymentTag: String? = null
    /**
     * While true, the action buttons stay hidden and back leaves edit mode instead of closing the
     * screen.
     */
    private var editMode: Boolean = false

    private var payments = emptyList<PaymentInfoViewModel>()

    private val saveCardChecked = ValueRelay.create<Boolean>()
    private var loadingPayments = false
    /**
     * Latest load; it is cancelled whenever a new load starts, so only the newest result reaches
     * the view.
     */
    private var loadPaymentsJob: Job? = null


    override fun attachView(view: PaymentsView, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
        loadPayments()
        paymentsInteractor.refreshFlow
            .onEach {
                // Skips a refresh that arrives while a removal or load request is running, because
                // that request updates the list itself.
                if (!loadingPayments) {
                    loadPayments()
                }
                // Cleared after every refresh event, so only the first refresh during a request is
                // skipped; a second one starts a load.
                loadingPayments = false
            }
            .launchIn(this)

        paymentsInteractor.paymentFlow
            .onEach { paymentInfo ->
                onDefaultPaymentChanged(paymentInfo)
            }
            .launchIn(this)
    }

    override fun detachView(view: PaymentsView) {
        // Only the view being detached is told to hide its progress, so detaching some other view
        // leaves the current view's progress untouched.
        if (this.view == view) {
            view.setProgressVisible(false, false)
        }
        super.detachView(view)
    }

    override fun start() {
    }

    override fun onPaymentClick(position: Int) {
        val paymentInfo = payments[position].paymentInfo
        if (paymentInfo.isCardPayment) {
            val businessCardPayment = paymentInfo as? BusinessCardPayment
            val businessCard = businessCardPayment?.card
            // Two-step removal for cards flagged to warn: the first click stores the card id and
            // refreshes the view, and a second click on the same card removes it. Any click on an
            // unflagged card removes it at once.
            if (businessCard?.isShowWarningBeforeDelete == true && selectedPaymentTag != businessCard.cardId) {
                selectedPaymentTag = businessCard.cardId
                view?.refreshState()
            } else {
                removePaymentMethod(paymentInfo)
            }
        } else {
            view?.showMessage(resourceUtils.getString(R.string.moving_a_corporate_card_in_app))
        }
    }

    override fun restoreSelectedPayment() {
        // Replays the click on the waiting card; because its id already equals selectedPaymentTag,
        // the click goes straight to removal. For example, with tag "c1" stored and c1 now at
        // index 2, onPaymentClick(2) removes c1. If the card is no longer listed, nothing happens.
        selectedPaymentTag?.let { cardId ->
            val paymentIndex = payments.indexOfFirst { payment ->
                (payment.paymentInfo as? BusinessCardPayment)?.card?.cardId == cardId
            }
            if (paymentIndex != -1) {
                onPaymentClick(paymentIndex)
            }
        }
    }

    override fun resetSelectedPayment() {
        selectedPaymentTag = null
    }

    override fun setCheckboxChecked(isChecked: Boolean) {
        saveCardChecked.accept(isChecked)
    }

    override fun onBackClick() {
        handleBack()
    }

    override fun onPaymentChosen(position: Int) {
        val payment = payments[position]
        // Choosing the already selected item does nothing. Otherwise the choice goes to the order
        // interactor, and the items' isSelected flags change only when onDefaultPaymentChanged
        // runs.
        if (payment.isSelected) return
        onPaymentSelected(payment.paymentInfo)
        preparingOrderInteractor.setPaymentInfo(payment.paymentInfo)
    }

    override fun onSberPayRemoved() {
        view?.setSberPayAdded(false)
    }

    override fun enterEditMode() {
        setEditMode(true)
    }

    override fun reloadPayments() {
        loadPayments()
    }

    override fun setScreenArgs(paymentsScreenArgs: PaymentsScreenArgs) {
        this.paymentsScreenArgs = paymentsScreenArgs
    }

    override fun onStop() = Unit

    override fun refreshPaymentsView() {
        val view = view ?: return
        view.setEditMode(editMode)
        updateActionsState()
    }

    override fun onCloseClick() {
        handleBack()
    }

    private fun onPaymentSelected(paymentInfo: PaymentInfo) {
    }

    private fun onDefaultPaymentChanged(paymentInfo: PaymentInfo) {
        // Marks every item equal to the new default payment as selected and clears the rest.
        payments = payments.map { payment ->
            payment.copy(isSelected = payment.paymentInfo == paymentInfo)
        }
        renderPayments()
    }

    private fun renderPayments() {
        view?.run {
            // -1 when no item is selected; if several are selected, the first one wins.
            val selectedIndex = payments.indexOfFirst(PaymentInfoViewModel::isSelected)
            showPayments(payments, selectedIndex)
            updateActionsState()
        }
    }

    private fun removePaymentMethod(paymentInfo: PaymentInfo) {
        launch {
            // On success, progress stays on, because loadPayments turns it off when the reload
            // finishes; on failure it is turned off below.
            setProgressMode(true)
            // Set for the duration of the request, so a refresh event raised meanwhile does not
            // start a parallel load.
            loadingPayments = true
            val result = paymentsInteractor.removePayment(
                tariffId = preparingOrderInteractor.tariffId,
                paymentInfo = paymentInfo
            )
            loadingPayments = false
            if (result.isSuccess) {
                paymentsAnalytics.trackPaymentRemoved(paymentInfo.paymentType)
                loadPayments()
            } else {
                setProgressMode(false)
                val error = result.error
                // Falls back to the generic retry message when the result carries no error or no
                // API message can be built from it.
                val errorMessage = error?.let { apiErrorUtils.getMessage(it) }
                    ?: resourceUtils.getString(R.string.error_try_later)
                view?.showMessage(errorMessage)
            }
        }
    }

    private fun updateActionsState() {
        // Actions show only outside edit mode and only when the list holds a primary payment.
        val canShowActions = !editMode && payments.hasPrimaryPayment()
        view?.setVisible(canShowActions)
    }

    private fun setEditMode(mode: Boolean) {
        Logger.log("Set edit mode: %b", mode)
        editMode = mode
        view?.run {
            setEditMode(mode)
            updateActionsState()
        }
    }

    private fun applyPayments(payments: List<PaymentInfo>) {
        this.payments = PaymentItemUtils.buildPaymentItems(
            preparingOrderInteractor.tariffId,
            preparingOrderInteractor.service,
            payments,
            preparingOrderInteractor.preparingOrder.cityInfo,
            businessCardsInteractor
        )
        // Edit mode survives a reload only while a primary payment remains; for example, removing
        // the last primary card takes the screen out of edit mode.
        if (editMode) {
            setEditMode(this.payments.hasPrimaryPayment())
        }
        renderPayments()
    }

    private fun handlePaymentsResult(paymentsResult: OrderPaymentStatus) {
        val payments = paymentsResult.payments
        applyPayments(payments)
        // The list is still applied for a partial or failed status before the content is hidden.
        if (paymentsResult.status == OrderPaymentStatus.Status.PARTIALLY ||
            paymentsResult.status == OrderPaymentStatus.Status.ERROR
        ) {
            view?.hideContent()
        }
    }

    private fun setProgressMode(mode: Boolean) {
        Logger.log("Set progress mode: %b", mode)
        // The second argument tells the view whether the list is empty, for example true on the
        // first load before any items arrive.
        view?.setProgressVisible(mode, payments.isEmpty())
    }

    private fun handleBack() {
        // Back first leaves edit mode; only a back press outside edit mode closes the screen.
        if (editMode) {
            setEditMode(false)
        } else {
            view?.close()
        }
    }

    private fun loadPayments() {
        // A newer load cancels the older one, so an earlier request's result cannot overwrite a
        // later one.
        loadPaymentsJob?.cancel()
        loadPaymentsJob = launch {
            setProgressMode(true)
            // Empty state and progress appear before the 250 ms wait; a load cancelled during the
            // wait ends there without setting the flag or touching the list.
            view?.showEmptyState()
            delay(250L)
            if (!isActive) return@launch
            loadingPayments = true
            // Prices are checked in corporate mode when the order is corporate, and the result is
            // passed on to the payments request.
            val pricesResult = preparingOrderInteractor.calculation.hasPrices(
                corporateMode = preparingOrderInteractor.preparingOrder.orderMode.isCorporate
            )
            val paymentsResult = paymentsInteractor.getPayments(
                tariffId = preparingOrderInteractor.tariffId,
                allowedPaymentTypes = null,
                pricesResult = pricesResult
            )
            // Cleared before the result is applied, so a later refresh event is not skipped.
            loadingPayments = false
            handlePaymentsResult(paymentsResult)
            setProgressMode(false)
        }
    }

}
