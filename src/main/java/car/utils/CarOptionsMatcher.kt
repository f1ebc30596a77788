/*
 * Checks whether a nearby car meets an order's needs: terminal payment, driver help, enough
 * movers, and every required option id.
 */
package car.utils

import app.eta.model.NearestCar

object CarOptionsMatcher {

    fun matchesRequirements(
        car: NearestCar,
        requiredOptionsIds: Set<Int>,
        requiredPaymentByTerminal: Boolean,
        requiredOptionDriverHelp: Boolean,
        requiredMoversCount: Int
    ): Boolean {
        if (requiredPaymentByTerminal && !car.optionTerminalAvailable) {
            return false
        }
        if (requiredOptionDriverHelp && !car.optionDriverHelpAvailable) {
            return false
        }
        if (requiredMoversCount > car.moversCount) {
            return false
        }
        // An empty id set accepts any car. Otherwise every required id must be among the car's
        // options.
        return requiredOptionsIds.isEmpty() ||
                car.availableOptionsIds.containsAll(requiredOptionsIds)
    }
}
