/*
 * Camera target for a lite map: the point to center on and the zoom level.
 */
package map.options

import tgf.core.common.map.LatLng

data class LiteMapCameraPosition(
    val center: LatLng,
    val zoom: Float,
)
