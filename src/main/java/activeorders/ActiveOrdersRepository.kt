/*
 * Declares the store of active orders: a StateFlow and synchronous reads of the current list,
 * single-order edits and notifications, and suspending calls that fetch, reload or clear the
 * state.
 */
package activeorders

import core.result.BaseResult
import kotlinx.coroutines.flow.StateFlow
import order.changes.OrderEvent
import tgf.core.order.domain.entity.TGFOrder

interface ActiveOrdersRepository {

    fun getOrdersFlow(): StateFlow<List<TGFOrder>>
    fun getOrders(): List<TGFOrder>
    fun getOrder(orderId: Long): TGFOrder?
    fun countOrders(excludeUpcomingOrders: Boolean): Int
    fun removeOrder(orderId: Long)
    fun saveOrder(order: TGFOrder)
    fun notifyOrderCreated(orderId: Long)
    fun updateOrderType(orderId: Long, type: OrderEvent)
    fun hasOrders(): Boolean
    suspend fun fetchCurrentState(): BaseResult
    suspend fun reloadOrders()
    suspend fun clearOrders()

}
