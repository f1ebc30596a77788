/*
 * Contract for the presenter of a PaymentsView. It adds screen actions to the list click callbacks
 * it inherits: edit mode, back and close, retry, screen arguments, and handling of a selected
 * card.
 */
package notification.inapp.di

import app.core.mvp.Presenter
import app.payment.selection.PaymentsView
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import com.zennomex.feature.payments.presentation.view.PaymentTypesView

interface PaymentsPresenter : Presenter<PaymentsView>, PaymentTypesView.PaymentTypesViewClickListener {
    fun enterEditMode()
    fun refreshEditMode()
    fun onBackClick()
    fun onCloseClick()
    fun start()
    fun onCheckChanged(checked: Boolean)
    fun clearSelectedCard()
    fun setScreenArgs(screenArgs: PaymentsScreenArgs)
    fun onRetryClick()
    fun selectDefaultPayment()
}
