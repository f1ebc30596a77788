/*
 * Shows the personal-account balance in the partial-payment block and explains the feature with a
 * neutral notification. On attach it hides the switcher and subscribes to balance changes. It then
 * applies Ineligible, refreshes the account and maps the default balance into Details or
 * Unavailable. Every state passes through applyState, which stores it so that updateState can skip
 * repeats unless forced.
 */
package profile.partialpayment

import android.os.Bundle
import app.cashback.CashbackState
import app.configuration.CitySettingsInteractor
import app.core.mvp.BasePresenter
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.inappnotification.factory.AppNotificationFactory
import app.order.preparing.PreparingOrderPresenter
import app.family.PersonalAccountInteractor
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import paymentblock.PartialPaymentBlockView
import resources.StringRes
import tgf.feature.inappnotification.AppNotificationController

internal class PartialPaymentBlockPresenterImpl(
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val resourceUtils: ResourceProvider,
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val priceFormat: PriceFormatter,
) : BasePresenter<PartialPaymentBlockView>(),
    PartialPaymentBlockContract {

    private var currentState: CashbackState = CashbackState.Ineligible
    override fun attachView(view: PartialPaymentBlockView, savedState: Bundle?) {
        super.attachView(view, savedState)
        view.setSwitcherVisibility(false)
        // The emitted value is ignored; each emission rereads defaultBalance and forces a reapply
        // even if the state has not changed.
        personalAccountInteractor.balanceFlow.onEach {
            updateData(true)
        }.launchIn(this)
        // Ineligible is shown as a placeholder while the account refresh runs, and only then is
        // the balance mapped.
        launch {
            applyState(CashbackState.Ineligible)
            personalAccountInteractor.refreshDelay(0)
            updateData()
        }
    }

    override fun showState(state: CashbackState) = Unit

    override fun updateData(isForce: Boolean) {
        val balance = personalAccountInteractor.defaultBalance
        // A null balance maps directly to Unavailable, without the duplicate check.
        if (balance != null) updateState(balance, isForce)
        else applyState(CashbackState.Unavailable)
    }

    override fun showNotification() {
        appNotificationController.showNotification(
            appNotificationBuilder.createNeutralBySubtitle(
                resourceUtils.getString2(StringRes.partial_payment_info)
            )
        )
    }

    override fun setSwitcherEnabled(isEnabled: Boolean) = Unit

    private fun updateState(balance: Int, isForce: Boolean) {
        val subtitleText = buildBalanceText(balance)
        val newState = CashbackState.Details(
            cashbackValue = priceFormat.formatPrice(balance, false),
            description = subtitleText,
            isSpendingAvailable = true,
            isSwitcherEnabled = false
        )
        if (newState == currentState && !isForce) return
        applyState(newState)
    }

    private fun applyState(value: CashbackState) {
        // If the view is detached the state is still recorded, so later comparisons use it.
        presenterView?.setState(value)
        currentState = value
    }

    /**
     * The city ratio is checked before the balance. For example, a ratio of 0 with a balance of
     * 500 gives the unavailable text, while a ratio of 0.1 gives the available text for 500 and
     * the no-balance text for 0.
     */
    private fun buildBalanceText(balance: Int): String = when {
        citySettingsInteractor.getCityRatio(preparingOrderInteractor.getSelectedAddressIndex()) <= 0f ->
            resourceUtils.getString2(StringRes.partial_payment_unavailable)

        balance > 0 ->
            resourceUtils.getString2(StringRes.partial_payment_available)

        else ->
            resourceUtils.getString2(StringRes.partial_payment_no_balance)
    }
}
