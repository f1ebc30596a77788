/*
 * Lists the display operations that the preparing-order payments screen offers its presenter.
 * These cover the price and old price with a loader, the bonus and SberSpasibo partial-payment
 * toggles, the payment list and its loading state, add-card navigation, a retry snackbar and
 * closing.
 */
package app.solbedor.payments

import com.zennomex.core.loyaltyprogram.domain.entity.LoyaltyPartialPaymentPriceEntity
import app.resids.MvpView
import payment.model.PaymentInfoViewModel
import app.payments.view.PaymentsListState

interface PreparingOrderPaymentsView : MvpView {
    fun setTotalPriceVisible(visible: Boolean)

    fun showSberSpasiboSettings()

    fun showSberCardDescription()

    fun startAddCardActivity()

    fun showPartialLoadError()

    fun showPaymentsState(state: PaymentsListState)

    fun setTotalPrice(price: String?)

    fun openAddCard()

    fun showPartialPaymentByBonus(partialPaymentByBonus: LoyaltyPartialPaymentPriceEntity)

    fun showPartialPaymentBySberSpasibo(partialPaymentByBonus: LoyaltyPartialPaymentPriceEntity)

    fun setPartialPaymentByBonusVisible(visible: Boolean)

    fun close()

    fun setSberSpasiboVisible(visible: Boolean)

    /**
     * The dialog forwards withSberSpasibo to the payment type view as its
     * addCardWithSberSpasiboMode flag, alongside the visibility.
     */
    fun setPaymentTypesVisibility(isVisible: Boolean, withSberSpasibo: Boolean)

    fun setOldPriceVisible(visible: Boolean)

    fun setAddPaymentButtonVisible(isVisible: Boolean)

    fun setOldPrice(price: String?)

    fun showPaymentList(paymentList: List<PaymentInfoViewModel>, selectedPaymentPosition: Int)

    fun hideSnackbar()

    fun setPriceLoaderVisible(visible: Boolean)
}
