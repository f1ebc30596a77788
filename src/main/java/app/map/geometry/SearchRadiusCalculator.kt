/*
 * Picks a search radius of 500 or 1000 from the distance between two points.
 */
package app.map.geometry

import geo.GeoUtils
import tgf.core.common.map.LatLng

object SearchRadiusCalculator {
    fun radiusFor(fromLocation: LatLng, toLocation: LatLng): Int {
        val minRadius = 500
        val maxRadius = 1000
        val meters = 1000f
        // The boundary is inclusive: exactly 1000 meters still gives 500, and anything farther
        // gives 1000.
        val searchRadius = if (GeoUtils.distanceMeters(fromLocation, toLocation) <= meters) {
            minRadius
        } else {
            maxRadius
        }
        return searchRadius
    }
}
