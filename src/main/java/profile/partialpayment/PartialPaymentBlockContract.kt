/*
 * Presenter contract for the partial-payment block view: show a state, refresh data (unforced by
 * default), show a notification and toggle the switcher.
 */
package profile.partialpayment

import app.cashback.CashbackState
import app.core.mvp.Presenter
import paymentblock.PartialPaymentBlockView

interface PartialPaymentBlockContract : Presenter<PartialPaymentBlockView> {

    fun showState(state: CashbackState)

    fun updateData(isForce: Boolean = false)

    fun showNotification()

    fun setSwitcherEnabled(isEnabled: Boolean)
}
