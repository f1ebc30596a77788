/*
 * Bundles an order with its optional active state and its changes. hashCode combines all three
 * fields, with a null state counted as 0, and toString prints only the state and the changes.
 */
package app.order.state

import order.changes.OrderChanges
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity

data class OrderStateSnapshot(
    val order: TGFOrder,
    val state: OrderStateEntity?,
    val changes: OrderChanges
) {

    override fun equals(other: Any?) = super.equals(other)

    override fun hashCode(): Int {
        var result = order.hashCode()
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + changes.hashCode()
        return result
    }

    override fun toString() = "$state [$changes]"
}
