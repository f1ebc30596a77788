package geo

import android.location.Location
import tgf.core.common.map.LatLng
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

object GeoUtils {
    /**
     * Compute bearing in specified points.
     *
     * @return bearing in degrees
     */
    @JvmStatic
    fun bearingBetween(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float {
        // Location.distanceBetween writes the initial bearing into results[1] only when the array
        // has at least two slots; a one-slot array would leave index 1 out of bounds.
        val results = FloatArray(2)
        Location.distanceBetween(lat1, lng1, lat2, lng2, results)
        // results[0] is distance
        // results[1] is initial bearing
        // results[2] is final bearing
        return results[1]
    }

    /**
     * @see bearingBetween
     */
    @JvmStatic
    fun bearingBetween(location1: Location, location2: LatLng): Float {
        return bearingBetween(
                location1.latitude,
                location1.longitude,
                location2.latitude,
                location2.longitude
        )
    }

    /**
     * @see bearingBetween
     */
    @JvmStatic
    fun bearingBetween(latLng1: LatLng, latLng2: LatLng): Float {
        return bearingBetween(
                latLng1.latitude,
                latLng1.longitude,
                latLng2.latitude,
                latLng2.longitude
        )
    }

    /**
     * Compute bearing in specified points.
     *
     * @return bearing in degrees
     */
    @JvmStatic
    fun computeBearing(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val lon1 = Math.toRadians(lon1)
        val lon2 = Math.toRadians(lon2)
        val lat1 = Math.toRadians(lat1)
        val lat2 = Math.toRadians(lat2)
        val dLon = lon2 - lon1
        val y = sin(dLon) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)
        val brng = atan2(y, x)
        // atan2 yields -180..180 degrees; adding 360 and taking % 360 maps it into 0..360, e.g.
        // -90 becomes 270 and 90 stays 90.
        return ((Math.toDegrees(brng) + 360) % 360).toFloat()
    }

    /**
     * Check if list of LatLng is represented from a Polygon or Polyline.
     *
     * @return true, if it represents a Polygon
     */
    @JvmStatic
    fun isPolygonal(points: List<LatLng>): Boolean {
        // Two points count only when distinct; empty or single-point lists are never polygonal,
        // and first() is reached only with exactly two points.
        if (points.size > 2) return true
        return points.size == 2 && points.first() != points.last()
    }

    /**
     * Returns the approximate distance in meters between two locations.
     */
    @JvmStatic
    fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val results = FloatArray(1)
        Location.distanceBetween(lat1, lon1, lat2, lon2, results)
        return results[0]
    }

    /**
     * @see distanceMeters
     */
    @JvmStatic
    fun distanceMeters(location1: Location, location2: LatLng): Float {
        return distanceMeters(
            location1.latitude,
            location1.longitude,
            location2.latitude,
            location2.longitude
        )
    }

    /**
     * @see distanceMeters
     */
    fun distanceMeters(latLng1: LatLng, latLng2: LatLng): Float {
        return distanceMeters(
            latLng1.latitude,
            latLng1.longitude,
            latLng2.latitude,
            latLng2.longitude
        )
    }

    /**
     * Returns the approximate distance in kilometers between two locations.
     */
    fun distanceKm(latLng1: LatLng, latLng2: LatLng): Double {
        return distanceMeters(latLng1, latLng2).toDouble() / 1000.0
    }

    /**
     * Decodes an encoded polyline, scaling the decoded values by 10^-[precision].
     */
    fun decodePolyline(encoded: String, precision: Double): List<LatLng> {
        // Precision 5 gives 1e-5, so an accumulated 3850000 becomes 38.5 degrees.
        val multWith = 10.0.pow(-precision)
        val len = encoded.length
        var index = 0
        var lat = 0.0
        var lng = 0.0
        val points = ArrayList<LatLng>()
        // Each point consumes one latitude and one longitude value; an empty string yields an
        // empty list, and a string cut off mid-value throws once index runs past the end.
        while (index < len) {
            var shift = 0
            var result = 0
            var b: Int
            do {
                // Each char minus 63 is a 6-bit chunk: the low 5 bits are data, appended least
                // significant first, and 0x20 means another chunk follows.
                b = encoded[index++].code - 63
                result = result or (b and 0x1F shl shift)
                shift += 5
            } while (b >= 0x20)
            // Zigzag decoding: an odd value is negative, e.g. 3 gives -2, 1 gives -1, 2 gives 1.
            val dlat = if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)
            // Values are deltas from the previous point, starting at 0, and stay unscaled until
            // output.
            lat += dlat
            shift = 0
            result = 0
            do {
                b = encoded[index++].code - 63
                result = result or (b and 0x1F shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlng = if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)
            lng += dlng
            points.add(LatLng(lat * multWith, lng * multWith))
        }
        return points
    }

    /**
     * Returns true, if point {@paramref point} belongs to the polygon {@paramref polygon}.
     *
     * @param polygon points must be ordered according to the polygon direction!
     */
    fun containsPoint(point: LatLng, polygon: List<LatLng>): Boolean {
        if (polygon.size < 3) return false
        // Whether polygon contains this location.
        var c = false
        val firstPoint = polygon.first()
        val lastPoint = polygon.last()
        // Appending the first point adds a zero-length edge, which never straddles and so never
        // toggles.
        val points = if (firstPoint != lastPoint) polygon + firstPoint else polygon
        val size = points.size
        var i = 0
        var j = size - 1
        while (i < size) {
            val p1 = points[i]
            val p2 = points[j]
            // Even-odd ray casting. The strict comparison counts a vertex on the point's longitude
            // for one edge only, and guarantees the two longitudes differ, so the division below
            // is never by zero.
            if (p1.longitude > point.longitude != p2.longitude > point.longitude) {
                // Latitude where the edge crosses the point's longitude; the edge counts when that
                // crossing lies north of the point.
                if (point.latitude < (p2.latitude - p1.latitude)
                    * (point.longitude - p1.longitude)
                    / (p2.longitude - p1.longitude) + p1.latitude
                ) {
                    c = !c
                }
            }
            j = i++
        }
        return c
    }

    /**
     * Argument order is lat1, lat2, lon1, lon2. Bit comparison treats 0.0 and -0.0 as different
     * and NaN as equal to NaN.
     */
    fun coordinatesEqual(lat1: Double, lat2: Double, lon1: Double, lon2: Double) : Boolean{
        return lat1.toBits() == lat2.toBits() && lon1.toBits() == lon2.toBits()
    }
    fun isWithinAccuracy(
        latLng1: LatLng?,
        latLng2: LatLng?,
        accuracy: Double = 0.000_005
    ): Boolean {
        if (latLng1 == null || latLng2 == null) {
            return false
        } else if (accuracy.isNaN()) {
            return coordinatesEqual(latLng1.latitude, latLng2.latitude, latLng1.longitude, latLng2.longitude)
        }
        // Each axis is checked separately with an inclusive bound in degrees; the default 0.000005
        // degrees of latitude is about 0.56 m.
        return abs(latLng1.latitude - latLng2.latitude) <= accuracy &&
                abs(latLng1.longitude - latLng2.longitude) <= accuracy
    }


    /**
     * Builds the minimum possible square around given point, which has equal distances between center and points
     * on each side
     */
    fun squareAround(center: LatLng, radiusKm: Double): List<LatLng> {
        // Mean Earth radius in km; dividing by it turns the radius into an angle.
        val RadiusEarth = 6371
        // radius in rads
        val r = radiusKm / RadiusEarth
        val xLat = Math.toDegrees(r)
        // A longitude degree shrinks with cos(latitude): for 1 km xLat is about 0.00899 degrees,
        // and at 60 degrees latitude xLong doubles to about 0.01799. Near the poles xLong grows
        // without bound.
        val xLong = Math.toDegrees(r / cos(Math.toRadians(center.latitude)))
        val bl = LatLng(center.latitude - xLat, center.longitude - xLong)
        val br = LatLng(center.latitude - xLat, center.longitude + xLong)
        val tl = LatLng(center.latitude + xLat, center.longitude - xLong)
        val tr = LatLng(center.latitude + xLat, center.longitude + xLong)
        return listOf(tl, bl, br, tr)
    }

    fun metersToKm(meters: Int) = meters.toDouble() / 1_000

    fun boundingBox(points: List<LatLng>): List<LatLng>? {
        var minLat = Double.MAX_VALUE
        // Double.MIN_VALUE is the smallest positive double, so the lowest finite value is written
        // as -Double.MAX_VALUE.
        var maxLat = -Double.MAX_VALUE
        // NaN marks that no point has been seen yet; minLong greater than maxLong means the range
        // crosses the 180th meridian.
        var minLong = Double.NaN
        var maxLong = Double.NaN
        for (point in points) {
            minLat = min(minLat, point.latitude)
            maxLat = max(maxLat, point.latitude)
            // the first point defines both the westernmost and the easternmost longitude
            if (minLong.isNaN()) {
                minLong = point.longitude
                maxLong = point.longitude
                continue
            }
            // calculation to enlarge bounding box
            // if current point is outside the current longitude range
            if (!(minLong <= maxLong && minLong <= point.longitude && point.longitude <= maxLong) &&
                !(!(minLong <= maxLong) && (minLong <= point.longitude || point.longitude <= maxLong))
            ) {
                // compute distance from left
                var offset = (minLong - point.longitude + 360.0) % 360.0
                // The box grows toward the nearer edge around the globe: for range 170..175 and
                // point -178 the west distance is 348 and the east distance 7, so maxLong becomes
                // -178 and the range wraps.
                if (offset < (point.longitude - maxLong + 360.0) % 360.0) {
                    // left is nearer; use as starting extremity
                    minLong = point.longitude
                } else {
                    // right is nearer; update extremity
                    maxLong = point.longitude
                }
            }
        }
        // Empty input leaves the longitudes NaN.
        if (minLong.isNaN() || maxLong.isNaN()) return null
        return listOf(
            LatLng(minLat, maxLong),
            LatLng(maxLat, maxLong),
            LatLng(maxLat, minLong),
            LatLng(minLat, minLong)
        )
    }


}
