/*
 * Polyline settings: points, width, colour and an optional line pattern.
 */
package app.map.model

import app.map2.MapLinePatternOptions
import tgf.core.common.map.LatLng

data class LiteMapPolylineOptions(
    val points: List<LatLng>,
    val width: Float,
    val color: Int,
    val patternOptions: MapLinePatternOptions?
)
