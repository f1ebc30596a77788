/*
 * Pairs an order with its optional active state and its changes; toString prints only the state
 * and changes, leaving the order out.
 */
package app.order.state

import app.order2.OrderChanges
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity

data class OrderWithState(
    val order: TGFOrder,
    val state: OrderStateEntity?,
    val changes: OrderChanges
) {
    // Identity equality on purpose; hashCode stays generated
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun toString(): String {
        return "$state [$changes]"
    }
}
