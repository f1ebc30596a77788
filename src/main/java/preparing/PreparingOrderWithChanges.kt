/*
 * Pairs an order draft with a set of changes to it.
 */
package preparing

import order.changes.OrderChanges
import tgf.core.order.domain.entity.preparing.OrderDraft

class PreparingOrderWithChanges(
    val order: OrderDraft,
    val changes: OrderChanges,
)
