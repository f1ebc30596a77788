/*
 * Presents the partial-payment balance block. On attach it hides the switcher, renders Loading and
 * loads the personal account. It then renders an Available state built from the default balance,
 * or Unavailable when there is no balance. Each later balanceFlow emission forces a re-render. The
 * last rendered state is kept so that an unforced update producing an equal state does not reach
 * the view.
 */
package app.ui.partialpayment

import android.os.Bundle
import app.configuration.CitySettingsInteractor
import app.cashback.CashbackState
import app.di.AppNotificationSource
import app.core3.ResourceProvider
import app.family.PersonalAccountInteractor
import app.loyalty.injectors.SwitcherView
import app.notification2.AppNotificationFactory
import app.order.preparing.PreparingOrderInteractor
import app.res.ResourceIdsExtra
import app.resids.BasePresenter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PartialPaymentBlockPresenterImpl(
    private val appNotificationInteractor: AppNotificationSource,
    private val appNotificationBuilder: AppNotificationFactory,
    private val resourceUtils: ResourceProvider,
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val preparingOrderInteractor: PreparingOrderInteractor,
) : BasePresenter<SwitcherView>(), PartialPaymentBlockPresenter {

    /**
     * Holds the last value passed to renderState, starting at Loading. updateBalanceState compares
     * against it.
     */
    private var state: CashbackState = CashbackState.Loading

    override fun onStateChanged(state: CashbackState) {}

    override fun updateData(isForce: Boolean) {
        // A null default balance renders Unavailable every time, with no comparison against the
        // previous state.
        personalAccountInteractor.getDefaultBalance()?.let {
            updateBalanceState(it, isForce)
        } ?: renderState(CashbackState.Unavailable)
    }

    private fun resolveBalanceText(balance: Int): String {
        return when {
            // A commission rate at or below zero for the current tariff wins whatever the balance
            // is. Otherwise a positive balance picks one text and a zero or negative balance picks
            // another. For example, rate 0 with balance 100 gives resLowerB2.
            citySettingsInteractor.getCommissionRate(preparingOrderInteractor.tariffId) <= 0 -> resourceUtils.getString2(
                ResourceIdsExtra.resLowerB2)

            balance > 0 -> resourceUtils.getString2(ResourceIdsExtra.resLowerC2)

            else -> resourceUtils.getString2(ResourceIdsExtra.resUpperZ1)
        }
    }

    private fun updateBalanceState(balance: Int, isForce: Boolean) {
        val balanceText = resolveBalanceText(balance)
        val available = CashbackState.Available(
            balance = balance,
            balanceText = balanceText,
            hasSwitch = true,
            isEnabled = false,
        )
        // An Available equal to the last rendered state is sent again only when isForce is true,
        // as it is for balanceFlow emissions.
        if (available != state || isForce) {
            renderState(available)
        }
    }

    private fun renderState(value: CashbackState) {
        // The view may be absent, but state is recorded either way.
        view?.setState(value)
        this.state = value
    }

    override fun onNotifyClick() {
        appNotificationInteractor.store(
            appNotificationBuilder.createDefaultToast(
                resourceUtils.getString2(ResourceIdsExtra.resLowerD2)
            )
        )
    }

    override fun attachView(view: SwitcherView, savedState: Bundle?) {
        super.attachView(view, savedState)
        view.setSwitcherVisibility(false)
        // The presenter itself is the coroutine scope, and every balance emission calls
        // updateData(true).
        personalAccountInteractor.balanceFlow
            .onEach {
                updateData(true)
            }
            .launchIn(this)

        launch {
            renderState(CashbackState.Loading)
            // load suspends before updateData, so the first balance read happens after loading
            // finishes, and it is unforced.
            personalAccountInteractor.load()
            updateData()
        }
    }

    override fun setSwitcherEnabled(isEnabled: Boolean) {}

}
