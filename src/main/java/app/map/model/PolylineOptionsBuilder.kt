/*
 * Turns polyline settings back into a new MapPolylineOptions; the secondary constructor copies the
 * points list in, and build copies it out again, so source, builder and result never share one
 * list.
 */
package app.map.model

import android.graphics.Bitmap
import tgf.core.common.map.LatLng

class PolylineOptionsBuilder(
    val points: List<LatLng>,
    val width: Float,
    val color: Int,
    private val patternOptions: MapLinePatternOptions?,
    private val startCap: Bitmap?,
    private val endCap: Bitmap?
) {

    constructor(options: MapPolylineOptions) : this(
        options.points.toMutableList(),
        options.width,
        options.color,
        options.patternOptions,
        options.startCap,
        options.endCap
    )

    /**
     * Built options always get the default zIndex of 0, since the builder holds no zIndex.
     */
    fun build(): MapPolylineOptions {
        return MapPolylineOptions(
            ArrayList(points),
            width,
            color,
            patternOptions,
            startCap,
            endCap
        )
    }

}
