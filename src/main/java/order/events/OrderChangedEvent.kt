/*
 * An order event carrying a full updated TGFOrder object and its publisher tag.
 */
package order.events

import tgf.core.order.domain.entity.TGFOrder

class OrderChangedEvent(
    val order: TGFOrder,
    publisherTag: String
) : OrderEvent(publisherTag) {

    override fun toString(): String {
        return "OrderChanged"
    }
}
