/*
 * Declares the payment analytics events: web view opening and load errors with timing and URL,
 * payment added or removed, method selection, and the add-card screen opening.
 */
package app.di2

import tgf.core.constants.PaymentType

interface PaymentAnalytics {
    
    fun trackWebViewLoadError(
        loadingTime: Long,
        errorMessage: String,
        url: String?
    )

    fun trackPaymentRemoved(paymentType: PaymentType)
    
    fun trackPaymentAdded(paymentType: PaymentType)
    
    fun trackPaymentMethodSelected(paymentType: PaymentType, source: PaymentSource)
    
    fun trackAddCardOpened()
    
    fun trackWebViewOpened(loadingTime: Long, url: String?)
}
