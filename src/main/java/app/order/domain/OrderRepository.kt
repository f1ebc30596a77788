package app.order.domain

import app.order.result.OrderTrackingResult
import app.order.state.OrderStateSnapshot
import n50.f_2
import n50.k0_2
import order.changes.OrderEvent
import order.changes.OrderStage
import preparing.SolbeDorWithChanges
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity

interface OrderRepository {

    fun updateOrderState(orderId: Long, type: OrderEvent)

    fun setCurrentOrder(order: TGFOrder)

    /**
     * This suspends, so it must be called from a coroutine or another suspend function.
     */
    suspend fun refreshOrder()

    fun clearOrder()

    fun resetOrder()

    val currentOrder: TGFOrder

    val orderState: OrderStateEntity

    fun observeOrderUpdates(): k0_2<OrderStateSnapshot>

    /**
     * Updates and errors are separate streams, but both carry OrderStateSnapshot values.
     */
    fun observeOrderErrors(): k0_2<OrderStateSnapshot>

    fun observeOrderStatus(): k0_2<OrderStage>

    fun observeOrderEvents(): f_2<SolbeDorWithChanges>

    fun onOrderResponse(response: OrderTrackingResult)
}
