/*
 * Reads the on-screen area of a GoogleMap through its projection. It recomputes the area on every
 * property access and caches nothing. A projection read that throws is logged and handled as no
 * region.
 */
package app.map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import logging.Logger
import app.map2.Projection2
import listeners.Releasable
import map.googlemaps.GoogleMapAdapter
import tgf.map.base.model.MapLatLngBounds
import tgf.map.googlemaps.model.GoogleLatLngBounds
import geo.GeoUtils

class GoogleMapViewport(
    private val googleMap: GoogleMap
) : Releasable {

    val regionProvider: Projection2
        get() = GoogleMapAdapter(googleMap)

    val visibleBounds: MapLatLngBounds
        get() = computeVisibleBounds()

    fun hasValidRegion(): Boolean {
        // A missing region is invalid. Otherwise any corner that differs from the zero coordinate
        // makes the region valid, so only an all-zero region is rejected.
        val region = visibleRegion2 ?: return false
        return with(GeoUtils) {
            !coordinatesEqual(region.nearLeft.latitude, 0.0, region.nearLeft.longitude, 0.0)
                    || !coordinatesEqual(region.nearRight.latitude, 0.0, region.nearRight.longitude, 0.0)
                    || !coordinatesEqual(region.farLeft.latitude, 0.0, region.farLeft.longitude, 0.0)
                    || !coordinatesEqual(region.farRight.latitude, 0.0, region.farRight.longitude, 0.0)
        }
    }

    private fun computeVisibleBounds(): MapLatLngBounds {
        val region = visibleRegion2
        // With no region this falls back to single-point bounds at (0, 0), so the result is never
        // null.
        val latLngBounds = region?.latLngBounds ?: LatLngBounds.builder()
            .include(LatLng(0.0, 0.0)).build()
        return GoogleLatLngBounds(latLngBounds)
    }

    private val visibleRegion2: VisibleRegion?
        get() = try {
            googleMap.projection.visibleRegion
        } catch (e: Exception) {
            Logger.logError(e)
            null
        }
}
