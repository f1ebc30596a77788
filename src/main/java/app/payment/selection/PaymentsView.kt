/*
 * Display contract for the payment selection screen: a presenter switches it between default,
 * empty, progress and error states, toggles edit mode, and shows payments with a selected
 * position.
 */
package app.payment.selection

import app.core.mvp.MessageDisplay
import payment.model.PaymentInfoViewModel

interface PaymentsView : MessageDisplay {

    fun showDefaultState()

    fun showEmptyState()

    fun setSberPayAdded(isSberPayAdded: Boolean)

    fun showProgress(progressMode: Boolean, withLoader: Boolean)

    fun showError()

    fun setEditMode(editMode: Boolean)

    fun setCloseButtonVisible(visible: Boolean)

    fun showPayments(payments: List<PaymentInfoViewModel>, selectedPosition: Int)

    fun close()

}
