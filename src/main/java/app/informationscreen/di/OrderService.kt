/*
 * Contract for an order-tracking service. Offers and items are exposed as
 * StateFlow<OrderWithState> and warnings as StateFlow<OrderStage>, so each has a current value;
 * events come as a plain Flow of PreparingOrderWithChanges. Only reload suspends. The tracked
 * order is writable and nullable, while orderState is read-only.
 */
package app.informationscreen.di

import preparing.PreparingOrderWithChanges
import app.order.response.OrderTrackingResponse
import app.order.state.OrderWithState
import app.order2.OrderEventType
import app.order2.OrderStage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity

interface OrderService {
  fun getOffers(): StateFlow<OrderWithState>
  fun getWarnings(): StateFlow<OrderStage>
  fun getEvents(): Flow<PreparingOrderWithChanges>
  suspend fun reload()
  fun handleResponse(response: OrderTrackingResponse)
  val orderState: OrderStateEntity
  fun dismiss()
  var order: TGFOrder?
  fun getItems(): StateFlow<OrderWithState>
  fun cancel()
  fun selectOrderType(orderId: Long, type: OrderEventType?)
}
