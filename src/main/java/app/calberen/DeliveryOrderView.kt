/*
 * Presenter contract for a DeliverySummaryView that adds error, empty, enabled-state and clearing
 * calls.
 */
package app.calberen

import deliverysummary.DeliverySummaryView
import app.resids.MvpPresenter

interface DeliveryOrderView : MvpPresenter<DeliverySummaryView> {
    fun showError()
    fun showEmpty()
    fun setEnabledState(isEnabled: Boolean)
    fun clearData()
}
