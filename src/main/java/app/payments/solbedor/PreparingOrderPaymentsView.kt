/*
 * Defines the calls presentation logic uses to drive the preparing-order payments sheet: price
 * texts and loaders, the payment list state, the bonus and SberSpasibo partial-payment rows, the
 * retry snackbar and navigation to add-card screens. It extends MessageDisplay, and
 * PreparingOrderPaymentsDialog implements it.
 */
package app.payments.solbedor

import app.core.mvp.MessageDisplay
import payment.model.PaymentInfoViewModel
import app.payments.di.PaymentsListState
import com.zennomex.core.loyaltyprogram.domain.entity.LoyaltyPartialPaymentPriceEntity

interface PreparingOrderPaymentsView : MessageDisplay {

    fun setTotalPriceVisible(visible: Boolean)

    fun showPaymentsState(state: PaymentsListState)

    fun setPriceLoaderVisible(visible: Boolean)

    fun showAddSberCardDescription()

    fun showSberSpasiboSettings()

    fun showPartialLoadError()

    fun setTotalPrice(price: String)

    fun openAddCard()

    fun setBonusPartialPaymentVisible(visible: Boolean)

    fun setWbWalletButtonVisible(isVisible: Boolean)

    fun openAddCardActivity()

    fun showSberSpasiboPartialPayment(partialPaymentByBonus: LoyaltyPartialPaymentPriceEntity)

    fun showBonusPartialPayment(partialPaymentByBonus: LoyaltyPartialPaymentPriceEntity)

    fun close()

    fun setOldPriceVisible(visible: Boolean)

    fun setSberSpasiboPartialPaymentVisible(visible: Boolean)

    fun setOldPrice(price: String)

    /**
     * Both flags go unchanged to the payment type view's setSberSpasiboVisible.
     */
    fun setPaymentTypesState(isVisible: Boolean, withSberSpasibo: Boolean)

    fun setAddPaymentButtonVisible(isVisible: Boolean)

    /**
     * selectedPaymentPosition is passed with paymentList to the payment type view to mark the
     * selected entry.
     */
    fun showPaymentTypes(paymentList: List<PaymentInfoViewModel>, selectedPaymentPosition: Int)

    fun openAddCardFromContext()

    fun hideSnackbar()
}
