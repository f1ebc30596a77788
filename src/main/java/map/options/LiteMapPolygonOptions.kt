/*
 * Describes a polygon by its points, packed ARGB fill and stroke colors, and stroke width.
 */
package map.options

import androidx.annotation.ColorInt
import tgf.core.common.map.LatLng

data class LiteMapPolygonOptions(
    val points: List<LatLng>,
    @ColorInt
    val fillColor: Int,
    @ColorInt
    val strokeColor: Int,
    val strokeWidth: Float,
)
