/*
 * Per-order driver ETAs to a pickup point: a suspending calculation from driver positions, plus a
 * read of stored results.
 */
package app.driver.eta

import app.eta.model.DriverPosition
import tgf.core.common.map.LatLng
import tgf.core.drivers.domain.entity.DriverOrderEta

internal interface EtaToOrderCalculator {
    fun getCachedEtas(orderId: Long): List<DriverOrderEta>
    suspend fun calculateEtas(
        orderId: Long,
        orderPickUp: LatLng,
        driverLocations: List<DriverPosition>,
    ): List<DriverOrderEta>
}
