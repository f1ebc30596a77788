/*
 * Event reporting an order's new status by id, tagged with its publisher.
 */
package order.events

import tgf.core.constants.OrderStatus

class StatusChanged(
    val orderId: Long,
    val newStatus: OrderStatus,
    publisherTag: String
) : OrderEvent(publisherTag) {

    override fun toString() = "StatusChanged"
}
