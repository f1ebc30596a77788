/*
 * Mutable polygon settings, defaulting to no points and zero colours and stroke width.
 */
package app.map.model

import tgf.core.common.map.LatLng

data class LiteMapPolygonOptions(
    var points: List<LatLng> = listOf(),
    var fillColor: Int = 0,
    var strokeColor: Int = 0,
    var strokeWidth: Float = 0f
)
