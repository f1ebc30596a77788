/*
 * Exposes the current order state as a nullable StateFlow, with per-order type updates and a
 * suspending reset.
 */
package activeorders

import kotlinx.coroutines.flow.StateFlow
import order.changes.OrderEvent
import tgf.core.order.domain.entity.active.OrderStateEntity

interface OrderStateStore {

    fun getOrderStates(): StateFlow<OrderStateEntity?>

    fun updateOrderType(orderId: Long, type: OrderEvent)

    suspend fun reset()
}
