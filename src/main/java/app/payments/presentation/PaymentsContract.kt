/*
 * Declares the operations a payments screen calls on its presenter, on top of the MVP presenter
 * base and the click callbacks of the payment-types list.
 */
package app.payments.presentation

import app.payment.view.PaymentsView
import app.resids.MvpPresenter
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import com.zennomex.feature.payments.presentation.view.PaymentTypesView

interface PaymentsContract : MvpPresenter<PaymentsView>, PaymentTypesView.PaymentTypesViewClickListener {

    fun start()

    fun restoreSelectedPayment()

    fun resetSelectedPayment()

    fun setScreenArgs(paymentsScreenArgs: PaymentsScreenArgs)

    fun setCheckboxChecked(isChecked: Boolean)

    fun onBackClick()

    fun enterEditMode()

    fun onCloseClick()

    fun reloadPayments()

    fun refreshPaymentsView()
}
