/*
 * Immutable tracking screen state: arrow and map angles, optional driver and user positions,
 * distance text, and a marker flag.
 */
package app.teldezo

data class ArTrackingViewState(
    val arrowRotationY: Float,
    val mapBearing: Float,
    val driverLocation: tgf.core.common.map.LatLng?,
    val driverDistance: String?,
    val userLocation: tgf.core.common.map.LatLng?,
    val myLocationMarkerEnabled: Boolean
)
