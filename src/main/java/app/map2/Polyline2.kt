package app.map2

import android.graphics.Bitmap
import app.map2.MapPolylineOptions as PolylineOptions2
import tgf.core.common.map.LatLng

/**
 * A polyline, or an ordered sequence of coordinates on the Earth.
 */
class Polyline2(
        val points: List<LatLng>,
        val width: Float,
        val color: Int,
        private val patternOptions: MapLinePatternOptions?,
        private val startCap: Bitmap?,
        private val endCap: Bitmap?
) {
    /**
     * Points are copied before storage; pattern options and caps are passed on unchanged.
     */
    constructor(options: PolylineOptions2) : this(
            options.points.toMutableList(), options.width, options.color, options.patternOptions, options.startCap, options.endCap
    )

    /**
     * Copies points into a new ArrayList, so the returned options never share this polyline's
     * list.
     */
    fun toPolylineOptions(): PolylineOptions2 {
        // Pattern and caps carry over as stored.
        return PolylineOptions2(
                ArrayList(points),
                width = width,
                color = color,
                patternOptions = patternOptions,
                startCap = startCap,
                endCap = endCap
        )
    }
}
