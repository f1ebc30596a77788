package app.notification.di

import android.content.Intent
import app.core.mvp.Presenter
import com.zennomex.feature.payments.presentation.view.PaymentTypesView
import com.zennomex.presentation.main.mainfragment.preperingorderpayments.PreparingOrderPaymentsDialogScreenArgs

/**
 * The view type is fully qualified because it has the same simple name as this interface (the
 * pre-order payments dialog app.payments.solbedor.PreparingOrderPaymentsDialog injects this presenter).
 */
interface PreparingOrderPaymentsView :
    Presenter<app.payments.solbedor.PreparingOrderPaymentsView>,
    PaymentTypesView.PaymentTypesViewClickListener {
    fun setCashChecked(checked: Boolean)

    fun setCardChecked(checked: Boolean)

    fun showDialog(args: PreparingOrderPaymentsDialogScreenArgs)

    fun hideDialog()

    fun showLoading()

    /**
     * Activity results are forwarded here, and data may be null.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
