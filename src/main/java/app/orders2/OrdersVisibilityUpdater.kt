/*
 * Decides whether the order counter view should be visible, reports that decision to the main
 * controls controller and returns the same value.
 */
package app.orders2

import app.informationscreen.di.OrderService
import app.main.controller.MainControlsVisibilityController
import app.order.tracking.ActiveOrdersSource

internal class OrdersVisibilityUpdater(
    private val mainControlsVisibilityController: MainControlsVisibilityController,
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val orderInteractor: OrderService
) {

    fun updateVisibility(): Boolean {
        val ordersCount = activeOrdersInteractor.countOrders(excludeUpcomingOrders = false)
        // The count includes upcoming orders. Zero orders hides the view, and with no current
        // order any count shows it. Otherwise only 2 or more orders show it, e.g. one order that
        // is also the current one returns false.
        if (ordersCount <= 0) {
            mainControlsVisibilityController.notifyOrderCounterViewVisibilityChanged(false)
            return false
        } else if (orderInteractor.order == null) {
            mainControlsVisibilityController.notifyOrderCounterViewVisibilityChanged(true)
            return true
        }
        val shouldShowOrderCounterView = ordersCount > 1
        mainControlsVisibilityController.notifyOrderCounterViewVisibilityChanged(shouldShowOrderCounterView)
        return shouldShowOrderCounterView
    }

}
