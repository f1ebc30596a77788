/*
 * Holds an order draft and an OrderChanges value together, both read-only.
 */
package app.order.calculation2

import app.order2.OrderChanges
import tgf.core.order.domain.entity.preparing.OrderDraft

class PreparingOrderWithChanges(
    val order: OrderDraft,
    val changes: OrderChanges
)
