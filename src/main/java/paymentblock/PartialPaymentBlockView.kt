package paymentblock

import app.cashback.CashbackState
import app.core.mvp.MessageDisplay

/**
 * The loyalty profile's partial-payment block (bonuses towards the ride), as its presenter
 * (profile.partialpayment.PartialPaymentBlockPresenterImpl) drives it.
 */
interface PartialPaymentBlockView : MessageDisplay {

    fun setState(state: CashbackState)

    fun setSwitcherVisibility(isVisible: Boolean)

    /**
     * The block has no message area of its own: its presenter reports through in-app
     * notifications, so a plain message is dropped.
     */
    override fun showMessage(message: String) {}
}
