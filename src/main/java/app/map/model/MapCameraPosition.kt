/*
 * Camera state with a required target and zoom, while tilt and bearing default to zero.
 */
package app.map.model

import tgf.core.common.map.LatLng

data class MapCameraPosition(
    val target: LatLng,
    val zoom: Float,
    val tilt: Float = 0f,
    val bearing: Double = 0.0
)
