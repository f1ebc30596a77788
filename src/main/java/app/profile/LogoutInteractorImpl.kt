/*
 * Resets order-related state on logout by calling five collaborators one after another.
 */
package app.profile

import activeorders.ActiveOrdersRepository
import activeorders.OrderStateStore
import app.order.preparing.PreparingOrderPresenter
import order.OrderRepository

internal class LogoutInteractorImpl(
    private val activeOrdersInteractor: ActiveOrdersRepository,
    private val trackingOrderInteractor: OrderStateStore,
    private val historyOrdersInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val orderInteractor: app.order.domain.OrderRepository
) : LogoutInteractor {

    /**
     * The steps run in this order: clear active orders, reset tracking state, refresh history,
     * clear the preparing order, refresh the current order. If one step throws, the later steps do
     * not run.
     */
    override suspend fun processLogout() {
        activeOrdersInteractor.clearOrders()
        trackingOrderInteractor.reset()
        historyOrdersInteractor.refreshOrders()
        preparingOrderInteractor.clear()
        orderInteractor.refreshOrder()
    }

}
