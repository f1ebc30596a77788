/*
 * Decides whether a nearby car meets an order's requirements: terminal payment, driver help, mover
 * count and required option ids. Any one that is unmet rejects the car.
 */
package car

import driver.eta.NearestCar

object CarOptionsFilter {

    fun matches(
        car: NearestCar,
        requiredOptionsIds: Set<Int>,
        requiredPaymentByTerminal: Boolean,
        requiredOptionDriverHelp: Boolean,
        requiredMoversCount: Int
    ): Boolean {
        return when {
            (requiredPaymentByTerminal && !car.optionTerminalAvailable) -> false
            (requiredOptionDriverHelp && !car.optionDriverHelpAvailable) -> false
            (requiredMoversCount > car.moversCount) -> false
            // If no option ids are required, passing the three checks above is enough.
            requiredOptionsIds.isEmpty() -> true
            else -> car.availableOptionsIds.containsAll(requiredOptionsIds)
        }
    }
}
