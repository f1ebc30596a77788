/*
 * Declares analytics callbacks for adding a card or another payment method, from opening the
 * screen through web view loading to a method being added or removed.
 */
package payment.analytics

import tgf.core.constants.PaymentType

interface AddCardAnalytics {
    fun onAddCardOpened()
    fun onWebViewOpened(loadingTime: Long, url: String?)
    fun onWebViewLoadError(loadingTime: Long, errorMessage: String, url: String?)
    fun onAddCardSourceSelected(paymentType: PaymentType, source: AddCardSource)
    fun onPaymentAdded(paymentType: PaymentType)
    fun onPaymentRemoved(paymentType: PaymentType)
    fun onCardAdded()
}
