/*
 * Pairs a driver id with a map coordinate as one value.
 */
package app.eta.model

import tgf.core.common.map.LatLng

class DriverPosition(
    val driverId: String,
    val location: LatLng
)
