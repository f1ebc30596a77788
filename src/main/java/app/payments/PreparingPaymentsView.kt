/*
 * Declares the presenter contract for the order payments dialog, attached to a
 * PreparingOrderPaymentsView and acting as a PaymentTypesView listener, with calls for showing
 * payments, bonus and loading state, confirmation and dismissal.
 */
package app.payments

import app.solbedor.payments.PreparingOrderPaymentsView
import app.resids.MvpPresenter
import com.zennomex.feature.payments.presentation.view.PaymentTypesView
import com.zennomex.presentation.main.mainfragment.preperingorderpayments.PreparingOrderPaymentsDialogScreenArgs

interface PreparingPaymentsView :
    MvpPresenter<PreparingOrderPaymentsView>,
    PaymentTypesView.Listener {
    fun showPreparingPayments(args: PreparingOrderPaymentsDialogScreenArgs)
    fun setBonusChecked(checked: Boolean)
    fun setLoading(checked: Boolean)
    fun onPaymentsConfirmed()
    fun dismissDialog()
}
