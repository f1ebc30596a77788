/*
 * Decides whether the orders panel should show from the active order count and whether a current
 * order exists. It reports the same result to MainControlsVisibilityController as order counter
 * visibility on every call.
 */
package orders.panel

import activeorders.ActiveOrdersRepository
import app.order.domain.OrderRepository
import app.main.controller.MainControlsVisibilityController

class OrdersPanelVisibilityChecker(
    private val mainControlsVisibilityController: MainControlsVisibilityController,
    private val activeOrdersInteractor: ActiveOrdersRepository,
    private val orderInteractor: OrderRepository
) {
    fun shouldShowPanel(): Boolean {
        val activeOrdersCount = activeOrdersInteractor.countOrders(false)
        // A count of zero or less gives false. With no current order, one active order is enough.
        // With a current order at least two are needed, so one active order plus a current order
        // gives false.
        return when {
            activeOrdersCount <= 0 -> {
                mainControlsVisibilityController.notifyOrderCounterViewVisibilityChanged(false)
                false
            }
            orderInteractor.currentOrder == null -> {
                mainControlsVisibilityController.notifyOrderCounterViewVisibilityChanged(true)
                true
            }
            else -> {
                val shouldShow = activeOrdersCount > 1
                if (shouldShow) {
                    mainControlsVisibilityController.notifyOrderCounterViewVisibilityChanged(true)
                } else {
                    mainControlsVisibilityController.notifyOrderCounterViewVisibilityChanged(false)
                }
                shouldShow
            }
        }
    }
}
