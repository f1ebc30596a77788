/*
 * Contract for arrival estimates from drivers to an order's pickup, either freshly calculated from
 * driver locations or as the last cached result.
 */
package app.driver2

import driver.eta.DriverLocation2
import tgf.core.common.map.LatLng
import tgf.core.drivers.domain.entity.DriverOrderEta

interface EtaToOrderCalculator {
    fun getCachedEtas(orderId: Long): List<DriverOrderEta>
    suspend fun calculateEtas(
        orderId: Long,
        orderPickUp: LatLng?,
        driverLocations: List<DriverLocation2>
    ): List<DriverOrderEta>
}
