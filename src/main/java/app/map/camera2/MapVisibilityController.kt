package app.map.camera2

import app.common.callback.Releasable
import app.map.model.Projection2
import app.resources3.toLatLngBounds
import geo.GeoUtils
import map.dgis.adapter.MapProjection
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapView
import tgf.map.base.model.MapLatLngBounds

/**
 * Reads what the 2GIS map view shows: the camera projection and the visible area.
 */
class MapVisibilityController(
    private val mapView: MapView,
    private val dgisMap: Map,
    private val paddingsManager: PaddingsManager
) : Releasable {

    val projection2: Projection2
        get() = MapProjection(dgisMap.camera.projection)

    val visibleBounds: MapLatLngBounds
        get() = dgisMap.camera.visibleRect.toLatLngBounds()

    /**
     * False while the view has no size or while both corners of the visible area are still at
     * latitude 0, longitude 0 (the map has not been laid out yet).
     */
    fun hasVisibleArea(): Boolean {
        if (mapView.width == 0 || mapView.height == 0) return false
        val visibleRect = dgisMap.camera.visibleRect
        val northEast = visibleRect.northEastPoint
        val southWest = visibleRect.southWestPoint
        return !GeoUtils.coordinatesEqual(northEast.latitude.value, 0.0, northEast.longitude.value, 0.0) ||
            !GeoUtils.coordinatesEqual(southWest.latitude.value, 0.0, southWest.longitude.value, 0.0)
    }
}
