/*
 * Pairs a driver identifier with a map position in an immutable holder.
 */
package driver.eta

import tgf.core.common.map.LatLng

class DriverLocation2(
        val driverId: String,
        val location: LatLng
)
