/*
 * Declares a source of order state: per-order event reporting, clearing the state, and a StateFlow
 * of the current OrderStateEntity.
 */
package app.order.tracking

import app.order2.OrderEventType
import kotlinx.coroutines.flow.StateFlow
import tgf.core.order.domain.entity.active.OrderStateEntity

interface OrderStateSource {

    fun reportOrderEvent(orderId: Long, type: OrderEventType)

    suspend fun clearOrderState()

    fun getOrderStates(): StateFlow<OrderStateEntity>
}
