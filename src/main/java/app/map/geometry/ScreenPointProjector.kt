package app.map.geometry

import android.graphics.Matrix
import android.graphics.PointF
import kotlin.math.ln
import tgf.core.common.map.LatLng

/**
 * Creates a matrix transformation from the bounding box of the camera projection (longitude and Mercator y)
 * to the viewport size, then performs it once on all lat-lng positions to get view screen points.
 */
object ScreenPointProjector {

    /**
     * Mercator y = ln(tan(pi/4 + lat/2)); lat 0 gives 0, lat 45 gives about 0.881. Latitudes of
     * plus or minus 90 diverge.
     */
    private fun latToMercatorY(lat: Double): Float {
        val sinTheta = Math.tan(Math.PI * (0.25 + lat / 360))
        return ln(sinTheta).toFloat()
    }

    /**
     * Map (@farLeftLatLng, @farRightLatLng, @nearRightLatLng, @nearLeftLatLng) to (0,0, w,0, w,h, 0,h),
     * then apply matrix to all points.
     * Returns null for an empty view or when the transformation can't be built.
     */
    fun toScreenPoints(
        locations: List<LatLng>,
        viewHeight: Int,
        viewWidth: Int,
        farLeftLatLng: LatLng,
        farRightLatLng: LatLng,
        nearRightLatLng: LatLng,
        nearLeftLatLng: LatLng
    ): List<PointF>? {
        // A zero or negative size would give a degenerate destination quad.
        if (viewHeight <= 0 || viewWidth <= 0) {
            return null
        }
        val matrix = Matrix()

        // definition of src quadrilateral to be bounding quadrilateral [(left, far), (right, far), (right, near), (left,near)]
        val src = floatArrayOf()
            .plus(farLeftLatLng.let { floatArrayOf(it.longitude.toFloat(), latToMercatorY(it.latitude)) })
            .plus(farRightLatLng.let { floatArrayOf(it.longitude.toFloat(), latToMercatorY(it.latitude)) })
            .plus(nearRightLatLng.let { floatArrayOf(it.longitude.toFloat(), latToMercatorY(it.latitude)) })
            .plus(nearLeftLatLng.let { floatArrayOf(it.longitude.toFloat(), latToMercatorY(it.latitude)) })

        // definition of dest quadrilateral to screen bounding box: [(0, 0), (w, 0), (w, h), (0, h)]
        val dst = floatArrayOf()
            .plus(floatArrayOf(0f, 0f))
            .plus(floatArrayOf(viewWidth.toFloat(), 0f))
            .plus(floatArrayOf(viewWidth.toFloat(), viewHeight.toFloat()))
            .plus(floatArrayOf(0f, viewHeight.toFloat()))
        // Four point pairs make a perspective mapping; it fails and yields null when the source
        // corners are degenerate, e.g. three of them collinear.
        if (!matrix.setPolyToPoly(src, 0, dst, 0, src.size / 2)) return null

        // transform locations
        val srcCoordinates = FloatArray(2 * locations.size) { i ->
            when {
                // Even slots hold longitude and odd slots hold Mercator y of the same location, so
                // slot i belongs to location i / 2.
                i % 2 == 0 -> locations[i / 2].longitude.toFloat()
                else -> latToMercatorY(locations[(i - 1) / 2].latitude)
            }
        }
        // Transforms the array in place, so srcCoordinates holds screen x,y pairs afterwards.
        matrix.mapPoints(srcCoordinates)

        // collect transformed coordinates as screen points
        val screenPoints = mutableListOf<PointF>()
        for (i in 0 until srcCoordinates.size step 2) {
            screenPoints += PointF(srcCoordinates[i], srcCoordinates[i + 1])
        }

        // Output order matches locations; an empty list yields an empty result, not null.
        return screenPoints
    }
}
