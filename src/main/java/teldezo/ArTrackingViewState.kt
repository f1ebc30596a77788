/*
 * Immutable snapshot for the AR tracking screen; both locations and the distance text may be null.
 */
package teldezo

import tgf.core.common.map.LatLng

data class ArTrackingViewState(
    val arrowRotationY: Float,
    val mapBearing: Float,
    val driverLocation: LatLng?,
    val driverDistance: String?,
    val userLocation: LatLng?,
    val myLocationMarkerEnabled: Boolean,
)
