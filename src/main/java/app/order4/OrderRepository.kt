/*
 * Order data access: suspending fetches of details, the active order, history and rating, plus
 * clearing; non-suspending lookups of stored orders and rating; a Flow of order responses.
 */
package app.order4

import app.order.response.OrderResponse
import app.order.response.OrdersResponse
import kotlinx.coroutines.flow.Flow
import network.result.StatusResult
import tgf.core.order.domain.entity.TGFOrder

interface OrderRepository {
    suspend fun fetchOrderDetails(orderId: Long): OrderResponse
    suspend fun fetchActiveOrder(): OrdersResponse
    suspend fun fetchOrderHistory(): OrdersResponse
    fun getOrder(orderId: Long): TGFOrder?
    fun getOrders(): List<TGFOrder>
    suspend fun clearOrders()
    fun rateOrder(orderId: Long, rate: Int)
    suspend fun fetchOrderRating(orderId: Long): StatusResult
    fun getOrderFlow(): Flow<OrdersResponse>
}
