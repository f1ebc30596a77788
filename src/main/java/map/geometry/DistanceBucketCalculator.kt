/*
 * Turns the distance between two points into a search radius, giving the smaller radius to nearby
 * pairs and the larger one to the rest.
 */
package map.geometry

import geo.GeoUtils
import tgf.core.common.map.LatLng

object DistanceBucketCalculator {

    private const val NEAR_DISTANCE_METERS = 1_000f
    private const val NEAR_RADIUS_METERS = 500
    private const val FAR_RADIUS_METERS = 1_000

    fun pickSearchRadius(fromLocation: LatLng, toLocation: LatLng): Int {
        val distance = GeoUtils.distanceMeters(fromLocation, toLocation)
        return when {
            // The boundary is inclusive: a distance of exactly 1,000 m still gets the 500 m
            // radius, and 1,000.1 m gets 1,000 m.
            distance <= NEAR_DISTANCE_METERS -> NEAR_RADIUS_METERS
            else -> FAR_RADIUS_METERS
        }

    }
}
