package app.informationscreen.di

import app.order.calculation2.SolbeDorWithChanges
import app.order.response.OrderTrackingResponse
import app.order.state.OrderWithState
import app.order2.OrderEventType
import app.order2.OrderStage
import g50.f_2
import g50.k0_2
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity

/**
 * Order source for the information screen; getOffers and getItems both emit OrderWithState
 * streams.
 */
interface OrderService {
  fun getOffers(): k0_2<OrderWithState>
  fun getWarnings(): k0_2<OrderStage>
  fun getEvents(): f_2<SolbeDorWithChanges>
  suspend fun reload()
  fun handleResponse(response: OrderTrackingResponse)
  /**
   * Read-only, while order can be replaced or cleared to null.
   */
  val orderState: OrderStateEntity
  fun dismiss()
  var order: TGFOrder?
  fun getItems(): k0_2<OrderWithState>
  fun cancel()
  fun selectOrderType(orderId: Long, type: OrderEventType?)
}
