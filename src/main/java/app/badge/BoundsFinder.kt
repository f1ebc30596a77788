package app.badge

import tgf.core.common.map.LatLng

/** Computes bounding coordinates for a list of geographic points. */
object BoundsFinder {

    /** Returns corner coordinates [minLat, minLng, maxLat, maxLng], or null if fewer than 2 points. */
    fun findBounds(points: List<LatLng>?): Array<LatLng>? {
        // A single point yields null rather than a zero-size box.
        if (points == null || points.size <= 1) return null

        var minLat = points[0]
        var minLng = minLat
        var maxLat = minLat
        var maxLng = minLat

        // Each slot holds the point with that extreme, so one point can fill several slots. For
        // (1,5) and (3,2), minLat and maxLng are (1,5), and minLng and maxLat are (3,2).
        for (i in 1 until points.size) {
            val point = points[i]
            if (point.latitude > maxLat.latitude) {
                maxLat = point
            } else if (point.latitude < minLat.latitude) {
                minLat = point
            }
            if (point.longitude > maxLng.longitude) {
                maxLng = point
            } else if (point.longitude < minLng.longitude) {
                minLng = point
            }
        }

        return arrayOf(minLat, minLng, maxLat, maxLng)
    }
}
