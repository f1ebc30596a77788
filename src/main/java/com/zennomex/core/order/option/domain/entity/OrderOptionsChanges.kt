/*
 * Pairs an order options snapshot with the set of parts that changed and answers membership
 * queries on that set; toString prints only the set.
 */
package com.zennomex.core.order.option.domain.entity

data class OrderOptionsChanges(
    val orderOptions: OrderOptions,
    val changedPart: Set<OrderOptionsPart>
) {

    operator fun contains(orderOptionsPart: OrderOptionsPart): Boolean {
        return orderOptionsPart in changedPart
    }

    fun containsOneOf(vararg orderOptionsParts: OrderOptionsPart): Boolean {
        // This returns false when called with no arguments.
        return changedPart.any { it in orderOptionsParts }
    }

    override fun toString(): String {
        return changedPart.toString()
    }
}
