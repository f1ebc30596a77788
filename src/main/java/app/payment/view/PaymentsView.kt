/*
 * Contract that the payments screen implements for its presenter: progress, empty, edit and
 * visibility states, plus the payment list with a selected position.
 */
package app.payment.view

import app.resids.MvpView
import payment.model.PaymentInfoViewModel

interface PaymentsView : MvpView {
    fun showProgress(progressMode: Boolean, withLoader: Boolean)
    fun close()
    fun showEmptyState()
    fun setEditMode(editMode: Boolean)
    fun setSberPayAdded(isSberPayAdded: Boolean)
    fun hideContent()
    fun refreshState()
    fun setVisible(visible: Boolean)
    fun showPayments(payments: List<PaymentInfoViewModel>, selectedPosition: Int)
}
