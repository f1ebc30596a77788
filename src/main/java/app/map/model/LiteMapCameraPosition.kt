/*
 * Camera target for a lite map: a LatLng centre plus zoom level.
 */
package app.map.model

import tgf.core.common.map.LatLng

data class LiteMapCameraPosition(
    val center: LatLng,
    val zoom: Float
)
