/*
 * Gives read-only access to the map camera: a projection wrapped in DgisProjection, the visible
 * rect converted to lat/lng bounds, and a check on whether that rect is usable.
 */
package app.alneria.manager

import map.dgis.adapter.DgisProjection
import geo.GeoUtils
import listeners.Releasable
import app.alneria.map.toLatLngBounds
import app.map2.Projection2
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapView
import tgf.map.base.model.MapLatLngBounds

class MapViewBinder(
    private val mapView: MapView,
    private val dgisMap: Map,
    private val paddingsManager: MapPaddingsManager
) : Releasable {

    fun getCameraProjection(): Projection2 {
        return DgisProjection(dgisMap.camera.projection)
    }

    fun getVisibleBounds(): MapLatLngBounds {
        return dgisMap.camera.visibleRect.toLatLngBounds()
    }

    fun hasValidVisibleRect(): Boolean {
        // A view with zero width or height has no usable visible area, so the camera rect is not
        // consulted.
        if (mapView.width == 0 || mapView.height == 0) {
            return false
        }
        val visibleRect = dgisMap.camera.visibleRect
        // The rect counts as valid when either corner differs from latitude 0.0, longitude 0.0. If
        // both corners match that origin, the result is false.
        return when {
            !GeoUtils.coordinatesEqual(
                visibleRect.northEastPoint.latitude.value,
                0.0,
                visibleRect.northEastPoint.longitude.value,
                0.0) -> true
            !GeoUtils.coordinatesEqual(
                visibleRect.southWestPoint.latitude.value,
                0.0,
                visibleRect.southWestPoint.longitude.value,
                0.0) -> true
            else -> false
        }
    }

    override fun release() {
        super.release()
    }
}
