/*
 * View contract for a cashback switcher: visibility and state updates.
 */
package app.loyalty.injectors

import app.cashback.CashbackState
import app.resids.MvpView

interface SwitcherView : MvpView {

    fun setSwitcherVisibility(isVisible: Boolean)

    fun setState(state: CashbackState)

    /**
     * Empty default body, so implementers ignore messages unless they override it.
     */
    override fun showMessage(message: String) {}
}
