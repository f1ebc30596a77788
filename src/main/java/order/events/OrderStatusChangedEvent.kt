/*
 * An order event that gives the new OrderStatus for the order with the given id.
 */
package order.events

import tgf.core.constants.OrderStatus

class OrderStatusChangedEvent(
    val orderId: Long,
    val newStatus: OrderStatus,
    publisherTag: String
) : OrderEvent(publisherTag) {

    override fun toString(): String {
        return "StatusChanged"
    }
}
