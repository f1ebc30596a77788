/*
 * Pairs OrderOptions with the parts that changed, so `part in changes` checks the set and toString
 * prints only that set.
 */
package com.zennomex.domain.entity

/**
 * Доп. параметры заказа и набор изменившихся частей
 */
data class OrderOptionsChanges(
    val orderOptions: OrderOptions,
    val changedPart: Set<OrderOptionsPart>
) {
    operator fun contains(orderOptionsPart: OrderOptionsPart): Boolean = changedPart.contains(orderOptionsPart)

    override fun toString(): String {
        return changedPart.toString()
    }
}
