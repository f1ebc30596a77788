/*
 * Event carrying a batch of orders and the state groups it covers.
 */
package order.events

import tgf.core.order.domain.entity.TGFOrder

class OrdersUpdated(
    val orders: Collection<TGFOrder>,
    val types: Set<OrderStateFilter>,
    publisherTag: String
) : OrderEvent(publisherTag) {

    override fun toString() = "OrdersUpdated"
}
