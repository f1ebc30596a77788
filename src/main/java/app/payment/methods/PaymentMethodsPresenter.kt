/*
 * Contract for a payment-methods presenter: it binds a PaymentMethodsView through MvpPresenter and
 * adds start, init and payment-type selection callbacks.
 */
package app.payment.methods

import app.injection.fields.PaymentMethodsView
import app.resids.MvpPresenter
import tgf.core.constants.PaymentType

interface PaymentMethodsPresenter : MvpPresenter<PaymentMethodsView> {
    fun onStart()
    fun init()
    fun onPaymentTypeSelected(paymentType: PaymentType)
}
