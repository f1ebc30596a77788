/*
 * Projects geographic route points onto a view's pixels by fitting a perspective matrix from the
 * four visible map corners, in longitude and Mercator y, to the view's corners. Callers must pass
 * the corners as far-left, far-right, near-right and near-left so they pair with the screen's
 * top-left, top-right, bottom-right and bottom-left. Null means no projection could be built.
 */
package map.geometry

import android.graphics.Matrix
import android.graphics.PointF
import tgf.core.common.map.LatLng
import kotlin.math.ln
import kotlin.math.tan

object RouteProjector {

    fun projectLocations(
        locations: List<LatLng>,
        viewHeight: Int,
        viewWidth: Int,
        farLeftLatLng: LatLng,
        farRightLatLng: LatLng,
        nearRightLatLng: LatLng,
        nearLeftLatLng: LatLng
    ): List<PointF>? {
        // A zero or negative view size gives no usable target quad, so null is returned before any
        // matrix work.
        if (viewHeight <= 0 || viewWidth <= 0) return null

        // Perspective transform from the visible map corners (longitude, Mercator y) to the view corners
        val matrix = Matrix()
        val viewCorners = floatArrayOf(
            farLeftLatLng.longitude.toFloat(),
            latitudeToMercatorY(farLeftLatLng.latitude),
            farRightLatLng.longitude.toFloat(),
            latitudeToMercatorY(farRightLatLng.latitude),
            nearRightLatLng.longitude.toFloat(),
            latitudeToMercatorY(nearRightLatLng.latitude),
            nearLeftLatLng.longitude.toFloat(),
            latitudeToMercatorY(nearLeftLatLng.latitude)
        )

        val screenCorners = floatArrayOf(
            0f,
            0f,
            viewWidth.toFloat(),
            0f,
            viewWidth.toFloat(),
            viewHeight.toFloat(),
            0f,
            viewHeight.toFloat()
        )

        // setPolyToPoly reports false when no matrix can be built from the four corner pairs, and
        // the route is then left unprojected.
        if (!matrix.setPolyToPoly(viewCorners, 0, screenCorners, 0, 4)) {
            return null
        }

        // Interleaves each location as x then y, so location k sits at indices 2k and 2k+1, the
        // layout mapPoints transforms in place.
        val routePoints = FloatArray(locations.size * 2) { index ->
            val location = locations[index / 2]
            if (index % 2 == 0) {
                location.longitude.toFloat()
            } else {
                latitudeToMercatorY(location.latitude)
            }
        }

        matrix.mapPoints(routePoints)

        // Reads the transformed array back in pairs, one PointF per location; an empty location
        // list gives an empty result, not null.
        return (0 until routePoints.size - 1 step 2).map { index ->
            PointF(routePoints[index], routePoints[index + 1])
        }
    }

    /**
     * Computes ln(tan(pi/4 + lat/2)) with lat in degrees, since pi times (latitude/360 + 0.25) is
     * that angle; e.g. latitude 0 gives ln(tan(pi/4)) = ln 1 = 0.
     */
    private fun latitudeToMercatorY(latitude: Double): Float {
        val lat = latitude / 360.0 + 0.25
        val y = ln(tan(Math.PI * lat))
        return y.toFloat()
    }
}
