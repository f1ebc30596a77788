/*
 * Immutable camera state; tilt and bearing default to zero, and bearing is held as a Double.
 */
package app.map2

import tgf.core.common.map.LatLng

data class MapCameraPosition(
    val target: LatLng,
    val zoom: Float,
    val tilt: Float = 0f,
    val bearing: Double = 0.0,
)
