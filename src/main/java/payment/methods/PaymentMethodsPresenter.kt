/*
 * Declares what a payment-methods screen presenter offers its view: initialisation, start and
 * selection of a payment type.
 */
package payment.methods

import app.core.mvp.Presenter
import payment.list.PaymentMethodsView
import tgf.core.constants.PaymentType

interface PaymentMethodsPresenter : Presenter<PaymentMethodsView> {

    fun selectPaymentType(paymentType: PaymentType)

    fun init()

    fun onStart()
}
