/*
 * Summary presenter contract: door-to-door toggle and taps on payments, order and options.
 */
package app.destination

import app.core.mvp.Presenter
import deliverysummary.DeliverySummaryView

interface OrderSummaryPresenter : Presenter<DeliverySummaryView> {
    fun setOptionEnabled(isEnabled: Boolean)
    fun onPaymentsClicked()
    fun onOrderClicked()
    fun onOptionsClicked()
}
