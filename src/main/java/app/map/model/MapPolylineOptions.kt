/*
 * Polyline drawing settings; the dash pattern and the start and end cap bitmaps default to null,
 * and zIndex defaults to 0.
 */
package app.map.model

import android.graphics.Bitmap
import tgf.core.common.map.LatLng

data class MapPolylineOptions(
    val points: List<LatLng>,
    val width: Float,
    val color: Int,
    val patternOptions: MapLinePatternOptions? = null,
    val startCap: Bitmap? = null,
    val endCap: Bitmap? = null,
    val zIndex: Int = 0
)
