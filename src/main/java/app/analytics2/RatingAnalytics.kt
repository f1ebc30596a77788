/*
 * Receives rating-screen tariff actions and opened-from sources, each with an optional order
 * calculation; both methods return without using their arguments.
 */
package app.analytics2

import preparing.PreparingOrderCalculation

class RatingAnalytics {
    fun logTariffAction(actionType: String, tariffId: Int?, tariffIds: MutableSet<Int>, calculation: PreparingOrderCalculation?) {
        return
    }

    fun logOpenedFrom(openedFrom: String, calculation: PreparingOrderCalculation?) {
        return
    }
}
