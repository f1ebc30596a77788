/*
 * Stores an ETA in minutes and a mover count for a tariff whose id stays private.
 */
package driver.eta

class TariffEta(
        private val tariffId: Int,
        val moversCount: Int,
        val etaMinutes: Int
)
