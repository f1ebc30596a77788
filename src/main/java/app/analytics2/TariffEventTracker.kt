/*
 * Takes tariff actions with their tariff ids, and the screen a flow was opened from, each with an
 * optional order calculation, and keeps none of it.
 */
package app.analytics2

import preparing.PreparingOrderCalculation

/**
 * Tariff event tracker whose methods do nothing.
 */
class TariffEventTracker {
    fun trackTariffAction(
        actionType: String,
        tariffId: Int?,
        tariffIds: Set<Int>,
        calculation: PreparingOrderCalculation?
    ) {
    }

    fun trackOpenedFrom(
        openedFrom: String,
        calculation: PreparingOrderCalculation?
    ) {
    }
}
