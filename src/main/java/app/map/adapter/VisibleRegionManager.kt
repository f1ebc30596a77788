/*
 * Reads the GoogleMap's current projection to provide the visible bounds, a projection wrapper,
 * and a check that the visible region is not collapsed onto 0,0. Reading the projection is wrapped
 * in a try, so an exception is logged and treated as no region. In that case callers get bounds
 * around the single point 0,0, or false from hasNonZeroRegion.
 */
package app.map.adapter

import app.common.callback.Releasable
import app.map.googlemaps.GoogleMapProjection
import app.map.model.Projection2
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import geo.GeoUtils
import logging.Logger2
import tgf.map.base.model.MapLatLngBounds
import tgf.map.googlemaps.model.GoogleLatLngBounds

class VisibleRegionManager(
    private val googleMap: GoogleMap
) : Releasable {

    /**
     * When no region can be read, falls back to bounds built from the single point (0,0), so
     * callers always receive a non-null MapLatLngBounds.
     */
    private fun getVisibleBoundsOrDefault(): MapLatLngBounds {
        val visibleRegion = getVisibleRegion2()
        val latLngBounds = visibleRegion?.latLngBounds ?: LatLngBounds.builder()
            .include(LatLng(0.0, 0.0))
            .build()
        return GoogleLatLngBounds(latLngBounds)
    }

    /**
     * Any exception from reading the projection or its visible region is logged through Logger2
     * and turned into null.
     */
    private fun getVisibleRegion2(): VisibleRegion? {
        try {
            return googleMap.projection.visibleRegion
        } catch (error: Exception) {
            Logger2.logError(error)
        }
        return null
    }

    /**
     * Creates a new GoogleMapProjection wrapper on each call.
     */
    fun getProjection(): Projection2 {
        return GoogleMapProjection(googleMap)
    }

    fun getVisibleBounds(): MapLatLngBounds {
        return getVisibleBoundsOrDefault()
    }

    /**
     * Returns true when at least one of the four corners differs from (0,0) according to
     * GeoUtils.coordinatesEqual. Returns false when all four corners match (0,0) or the region
     * cannot be read. For example, corners that all read latitude 0.0 and longitude 0.0 give
     * false.
     */
    fun hasNonZeroRegion(): Boolean {
        return getVisibleRegion2()?.run {
            !GeoUtils.coordinatesEqual(
                nearLeft.latitude,
                0.0,
                nearLeft.longitude,
                0.0
            ) || !GeoUtils.coordinatesEqual(
                nearRight.latitude,
                0.0,
                nearRight.longitude,
                0.0
            ) || !GeoUtils.coordinatesEqual(
                farLeft.latitude,
                0.0,
                farLeft.longitude,
                0.0
            ) || !GeoUtils.coordinatesEqual(
                farRight.latitude,
                0.0,
                farRight.longitude,
                0.0
            )
        } ?: false
    }
}
