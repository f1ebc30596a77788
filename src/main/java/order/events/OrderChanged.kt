/*
 * Event carrying a whole updated order, tagged with its publisher.
 */
package order.events

import tgf.core.order.domain.entity.TGFOrder

class OrderChanged(
    val order: TGFOrder,
    publisherTag: String
) : OrderEvent(publisherTag) {

    override fun toString() = "OrderChanged"
}
