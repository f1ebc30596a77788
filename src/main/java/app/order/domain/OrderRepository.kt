/*
 * Contract for keeping the current order and its state. Callers set, refresh, clear or reset the
 * order and pass tracking responses to onOrderResponse. Updates, errors and the order stage are
 * exposed as state flows, and order events as a plain flow.
 */
package app.order.domain

import app.order.result.OrderTrackingResult
import app.order.state.OrderStateSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import order.changes.OrderEvent
import order.changes.OrderStage
import preparing.PreparingOrderWithChanges
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity

interface OrderRepository {

    fun updateOrderState(orderId: Long, type: OrderEvent)

    fun setCurrentOrder(order: TGFOrder)

    suspend fun refreshOrder()

    fun clearOrder()

    fun resetOrder()

    val currentOrder: TGFOrder?

    val orderState: OrderStateEntity?

    fun observeOrderUpdates(): StateFlow<OrderStateSnapshot?>

    fun observeOrderErrors(): StateFlow<OrderStateSnapshot?>

    fun observeOrderStatus(): StateFlow<OrderStage>

    fun observeOrderEvents(): Flow<PreparingOrderWithChanges>

    fun onOrderResponse(response: OrderTrackingResult)
}
