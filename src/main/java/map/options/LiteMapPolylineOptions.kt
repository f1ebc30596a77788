/*
 * Describes a line through the points by its width and packed ARGB color; patternOptions may be
 * null.
 */
package map.options

import androidx.annotation.ColorInt
import app.map.model.MapLinePatternOptions
import tgf.core.common.map.LatLng

data class LiteMapPolylineOptions(
    val points: List<LatLng>,
    val width: Float,
    @ColorInt
    val color: Int,
    val patternOptions: MapLinePatternOptions?,
)
