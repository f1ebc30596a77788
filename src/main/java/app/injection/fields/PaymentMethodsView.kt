/*
 * Commands sent to the payment-type list screen: fill the list, open add-card flows, show a
 * description, or close.
 */
package app.injection.fields

import app.resids.MvpView
import tgf.core.constants.PaymentType

interface PaymentMethodsView : MvpView {

    fun setData(payments: List<PaymentType>)

    fun showSberCardDescription()

    fun openAddBusinessCard()

    fun openAddCard()

    fun openAddCardWithDefaultFlag()

    fun close()

}
