/*
 * Presenter contract for the partial-payment block, which drives a SwitcherView through
 * CashbackState values.
 */
package app.ui.partialpayment

import app.cashback.CashbackState
import app.loyalty.injectors.SwitcherView
import app.resids.MvpPresenter

interface PartialPaymentBlockPresenter : MvpPresenter<SwitcherView> {
    fun onStateChanged(state: CashbackState)
    fun updateData(isForce: Boolean = false)
    fun onNotifyClick()
    fun setSwitcherEnabled(isEnabled: Boolean)
}
