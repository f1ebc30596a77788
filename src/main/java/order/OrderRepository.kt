/*
 * Declares the order data contract: a flow of order-list results, suspend calls that load, refresh
 * or check status, and plain calls that read or rate orders.
 */
package order

import app.order.result.OrderResult
import app.order.result.OrdersListResult
import core.result.BaseResult
import kotlinx.coroutines.flow.Flow as CardsFlow
import tgf.core.order.domain.entity.TGFOrder

interface OrderRepository {

    fun observeOrders(): CardsFlow<OrdersListResult>

    suspend fun getOrderDetails(orderId: Long): OrderResult
    suspend fun getActiveOrder(): OrdersListResult
    suspend fun getLastOrder(): OrdersListResult
    suspend fun refreshOrders()

    fun getOrders(): List<TGFOrder>

    /**
     * A null result means no order with that id is available.
     */
    fun getOrder(orderId: Long): TGFOrder?
    fun rateOrder(orderId: Long, rate: Int)
    suspend fun getOrderStatus(orderId: Long): BaseResult
}
