/*
 * Commands the presenter sends to the payment list screen: open an add-payment flow, show the type
 * list, or close.
 */
package payment.list

import app.core.mvp.MessageDisplay
import tgf.core.constants.PaymentType

interface PaymentMethodsView : MessageDisplay {
    fun openAddCard()
    fun openAddBankCard()
    fun openAddSberCard()
    fun openAddBusiness()
    fun showAddSberCardDescription()
    fun setData(payments: List<PaymentType>)
    fun close()
}
