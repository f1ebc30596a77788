/*
 * Resets order-related state on logout by clearing four order sources and then reloading the order
 * service. The calls run one after another in the order written. The reload comes last, after
 * active orders, tracking state, order history and the preparing order have been cleared.
 */
package app.order.session

import app.informationscreen.di.OrderService
import app.order.preparing.PreparingOrderInteractor
import app.order.tracking.ActiveOrdersSource
import app.order.tracking.OrderStateSource
import app.order4.OrderRepository

class OrderLogoutInteractorImp(
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val trackingOrderInteractor: OrderStateSource,
    private val historyOrdersInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val orderInteractor: OrderService
) : OrderLogoutInteractor {
    override suspend fun processLogout() {
        activeOrdersInteractor.clearOrders()
        trackingOrderInteractor.clearOrderState()
        historyOrdersInteractor.clearOrders()
        preparingOrderInteractor.clear()
        orderInteractor.reload()
    }
}
