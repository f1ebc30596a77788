/*
 * Declares the store of active orders: lookup and mutation of the current list, a StateFlow of it,
 * per-order event reporting, and suspending refresh, sync and clear operations.
 */
package app.order.tracking

import app.order2.OrderEventType
import kotlinx.coroutines.flow.StateFlow
import network.result.StatusResult
import tgf.core.order.domain.entity.TGFOrder

internal interface ActiveOrdersSource {
    fun hasOrders(): Boolean
    fun addOrder(order: TGFOrder)
    fun removeOrder(orderId: Long)
    fun getOrders(): List<TGFOrder>
    fun getOrdersFlow(): StateFlow<List<TGFOrder>>
    fun reportOrderEvent(orderId: Long, type: OrderEventType)
    fun getOrder(orderId: Long): TGFOrder?
    fun countOrders(excludeUpcomingOrders: Boolean): Int

    suspend fun refreshOrders(): StatusResult
    suspend fun syncOrders()
    suspend fun clearOrders()
}
