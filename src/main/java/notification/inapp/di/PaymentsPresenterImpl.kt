/*
 * Loads the payment methods for the order being prepared, turns them into view items, and lets the
 * user select one or, in edit mode, delete a card payment. attachView starts a load and subscribes
 * to the interactor's change and current-payment flows, all launched in the presenter's own scope.
 * Loads run as one cancellable job, so a newer request replaces an older one during its short
 * wait. The inProgress flag marks a fetch or delete in flight, so a change notification arriving
 * meanwhile does not start a second load. Every change to the items ends in updatePaymentsView,
 * which redraws the list and the close button.
 */
package notification.inapp.di

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.inappnotification.factory.AppNotificationFactory
import app.order.preparing.PreparingOrderPresenter
import app.payment.interactor.BusinessCardsInteractor
import app.payment.interactor.PaymentsInteractor
import app.payment.selection.PaymentsView
import payment.model.PaymentInfoViewModel
import app.payments.presentation.PaymentUtils
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import io.reactivex.subjects.BehaviorSubject
import logging.Logger
import payment.analytics.AddCardAnalytics
import payment.model.PaymentsResult
import preparing.PreparingOrderCalculation
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.feature.inappnotification.AppNotificationController
import text.format.ApiErrorMessages
import tgf.core.constants.TaximeterType
import w7.StringRes

class PaymentsPresenterImpl(
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val paymentsInteractor: PaymentsInteractor,
    private val businessCardsInteractor: BusinessCardsInteractor,
    private val resourceUtils: ResourceProvider,
    private val apiErrorUtils: ApiErrorMessages,
    private val paymentsAnalytics: AddCardAnalytics,
    private val appNotificationBuilder: AppNotificationFactory,
    private val appNotificationController: AppNotificationController
) : BasePresenter<PaymentsView>(), PaymentsPresenter {
    private val progressFlow = BehaviorSubject.create<Boolean>()
    /**
     * View items for the current list, replaced as a whole on each load and on each change of the
     * selected payment; positions from the view index into this list.
     */
    private var payments: List<PaymentInfoViewModel> = emptyList()
    private var editMode = false
    /**
     * True while updatePaymentsList or deletePayment is running.
     */
    private var inProgress = false
    private var screenArgs: PaymentsScreenArgs? = null
    /**
     * Business card armed for deletion by a first edit tap; a second tap on the same card deletes
     * it.
     */
    private var selectedBusinessCardId: String? = null
    /**
     * The single load in flight; loadPayments cancels it before starting another.
     */
    private var paymentsJob: Job? = null

    override fun attachView(view: PaymentsView, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
        loadPayments()
        // A change that arrives during a fetch or delete is skipped, because the running load
        // already brings the fresh list; the flag is cleared either way.
        paymentsInteractor.paymentsChanged.onEach {
            if (!inProgress) {
                loadPayments()
            }
            inProgress = false
        }.launchIn(this)

        paymentsInteractor.currentPaymentState.onEach(::onDefaultPaymentChanged).launchIn(this)
    }

    override fun detachView(view: PaymentsView) {
        // Only the view that is still attached is told to hide progress, so a stale detach cannot
        // affect a newer view.
        if (presenterView == view) {
            view.showProgress(false, false)
        }
        super.detachView(view)
    }

    private fun loadPayments() {
        paymentsJob?.cancel()
        // Two calls within 250 ms leave only the second one fetching, because cancelling the first
        // interrupts its delay.
        paymentsJob = launch {

            setProgressMode(true)

            presenterView?.showDefaultState()

            delay(250)

            if (!isActive) return@launch

            inProgress = true

            val cityId = preparingOrderInteractor.preparingOrder.cityId
            // An order without a fixed price goes by taximeter, which has its own payment types.
            val byTaximeter = preparingOrderInteractor.calculation
                .getTaximeterType(preparingOrderInteractor.preparingOrder.tariff.id) != TaximeterType.NONE
            val result = paymentsInteractor.updatePaymentsList(cityId, preparingOrderInteractor.getService(), byTaximeter)
            inProgress = false
            handlePaymentsResult(result)

            setProgressMode(false)
        }
    }

    private fun setProgressMode(inProgress: Boolean) {
        Logger.log("Set progress mode: %b", inProgress)
        // The second argument tells the view whether any items are loaded yet.
        presenterView?.showProgress(inProgress, payments.isEmpty())
    }

    private fun handlePaymentsResult(paymentsResult: PaymentsResult) {
        // Items are applied even for a PARTIALLY or ERROR result, so whatever did load stays
        // visible under the error.
        setPayments(paymentsResult.getPayments())
        if (paymentsResult.getStatus() == PaymentsResult.Status2.PARTIALLY
            || paymentsResult.getStatus() == PaymentsResult.Status2.ERROR
        ) {
            presenterView?.showError()
        }
    }

    override fun onCheckChanged(checked: Boolean) {
        progressFlow.onNext(checked)
    }

    override fun onPaymentEditSelected(position: Int) {
        // Throws if position is outside the current payments list.
        val payment = payments[position].paymentInfo

        if (!payment.isCardPayment) {
            appNotificationController.showNotification(
                appNotificationBuilder.createNeutral(resourceUtils.getString(StringRes.cardOnlyAction))
            )
            return
        }

        if (payment is BusinessCardPayment) {
            // Example: the first tap on card A stores A and shows the empty state; a second tap on
            // A passes this check and removes it. A tap on card B in between re-arms the check for
            // B.
            if (payment.card.showWarningBeforeDelete
                && selectedBusinessCardId != payment.card.cardId
            ) {
                selectedBusinessCardId = payment.card.cardId
                presenterView?.showEmptyState()
                return
            }
        }

        removePaymentMethod(payment)
    }

    private fun removePaymentMethod(paymentInfo: PaymentInfo) {
        launch {

            setProgressMode(true)
            inProgress = true
            val result = paymentsInteractor
                .deletePayment(preparingOrderInteractor.preparingOrder.cityId, paymentInfo)
            inProgress = false
            // On success, progress stays on because loadPayments turns it off; on failure it is
            // turned off here.
            if (result.isOk) {
                paymentsAnalytics.onPaymentRemoved(paymentInfo.paymentType)
                loadPayments()
            } else {
                setProgressMode(false)
                val message =
                    result.error?.let(apiErrorUtils::getMessageForApiError) ?: resourceUtils.getString(StringRes.defaultError)
                appNotificationController.showNotification(appNotificationBuilder.createError(message))
            }
        }
    }

    override fun onPaymentSelected(position: Int) {
        val payment = payments[position]
        // Tapping the already selected item does nothing; selection marks are refreshed later in
        // onDefaultPaymentChanged.
        if (payment.isSelected) {
            return
        }
        notifyPaymentPending(payment.paymentInfo)
        preparingOrderInteractor.setPaymentInfo(payment.paymentInfo)
    }

    override fun onCloseClick() {
        if (editMode) {
            setEditMode(false)
        } else {
            presenterView?.close()
        }
    }

    override fun onSberSpasiboClick() {
        presenterView?.setSberPayAdded(false)
    }

    override fun onAddPaymentClick() {
        presenterView?.setSberPayAdded(false)
    }

    private fun notifyPaymentPending(paymentInfo: PaymentInfo) {

    }

    private fun setPayments(payments: List<PaymentInfo>) {
        // Built against the order's city, service and current payment, so the selected flag on
        // each item reflects the order.
        this.payments = PaymentUtils.buildPaymentItems(
            preparingOrderInteractor.preparingOrder.cityId,
            preparingOrderInteractor.getService(),
            payments,
            preparingOrderInteractor.preparingOrder.payment,
            businessCardsInteractor
        )
        if (editMode) {
            // Edit mode stays on only while PaymentUtils.hasAvailablePayment reports true for the
            // new items.
            setEditMode(PaymentUtils.hasAvailablePayment(this.payments))
        }
        updatePaymentsView()
    }

    private fun setEditMode(isEditMode: Boolean) {
        Logger.log("Set edit mode: %b", isEditMode)
        // The flag is stored even with no view attached; refreshEditMode reapplies it to a view
        // later.
        editMode = isEditMode
        presenterView?.also {
            it.setEditMode(isEditMode)
            updateEditButton()
        }
    }

    override fun enterEditMode() {
        setEditMode(true)
    }

    override fun refreshEditMode() {
        presenterView?.setEditMode(editMode)
        updateEditButton()
    }

    override fun onBackClick() {
        handleBack()
    }

    override fun onWbWalletClick() {
    }

    override fun start() {
    }

    override fun onRetryClick() {
        loadPayments()
    }

    override fun setScreenArgs(screenArgs: PaymentsScreenArgs) {
        this.screenArgs = screenArgs
    }

    private fun handleBack() {
        // Back and close both leave edit mode first and close the screen only from normal mode.
        if (editMode) {
            setEditMode(false)
        } else {
            presenterView?.close()
        }
    }

    override fun clearSelectedCard() {
        selectedBusinessCardId = null
    }

    override fun selectDefaultPayment() {
        // The id already matches, so onPaymentEditSelected skips the selection step and goes on to
        // removal.
        selectedBusinessCardId?.also { id ->
            val paymentIndex = payments.indexOfFirst {
                val businessCard = (it.paymentInfo as? BusinessCardPayment)?.card
                return@indexOfFirst businessCard?.cardId == id
            }
            if (paymentIndex != -1) {
                onPaymentEditSelected(paymentIndex)
            }
        }
    }

    private fun onDefaultPaymentChanged(selectedPayment: PaymentInfo) {
        payments = payments.map {
            // Every item is remapped, so at most the items equal to selectedPayment end up
            // selected.
            val isSelectedPayment = it.paymentInfo == selectedPayment
            it.copy(isSelected = isSelectedPayment)
        }
        updatePaymentsView()
    }

    private fun updatePaymentsView() {
        val viewUpdate: PaymentsView = presenterView ?: return
        // Example: items [A, B selected, C] give position 1; with no selected item it is -1.
        val selectedPosition = payments.find { it.isSelected }
            ?.let(payments::indexOf)
            ?: -1

        viewUpdate.showPayments(payments, selectedPosition)

        updateEditButton()
    }

    private fun updateEditButton() {
        // The close button is shown only outside edit mode and only while
        // PaymentUtils.hasAvailablePayment reports true for the items.
        presenterView?.setCloseButtonVisible(!editMode && PaymentUtils.hasAvailablePayment(payments))
    }
}
