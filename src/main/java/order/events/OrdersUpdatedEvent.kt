/*
 * An order event carrying a collection of orders and the set of categories it covers;
 * emitOrdersUpdatedByType sends just one category.
 */
package order.events

import tgf.core.order.domain.entity.TGFOrder

class OrdersUpdatedEvent(
    val orders: Collection<TGFOrder>,
    val types: Set<OrderCategory>,
    publisherTag: String
) : OrderEvent(publisherTag) {

    override fun toString(): String {
        return "OrdersUpdated"
    }
}
