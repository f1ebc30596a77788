package app.payments

import app.solbedor.payments.SolbeDorPaymentsView
import app.resids.MvpPresenter
import com.zennomex.feature.payments.presentation.view.PaymentTypesView
import com.zennomex.presentation.main.mainfragment.preperingorderpayments.SolbeDorPaymentsDialogScreenArgs

interface PreparingPaymentsView :
    MvpPresenter<SolbeDorPaymentsView>,
    PaymentTypesView.Listener {
    fun showPreparingPayments(args: SolbeDorPaymentsDialogScreenArgs)
    fun setBonusChecked(checked: Boolean)
    fun setLoading(checked: Boolean)
    fun onPaymentsConfirmed()
    fun dismissDialog()
}
