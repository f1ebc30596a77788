/*
 * Adds, removes and restyles map polylines. Adding and removing go through one session opened from
 * the dispatcher at construction.
 */
package app.map

import dispatch.LocationDispatcher
import app.map2.MapPolyline
import app.map2.MapPolylineOptions as PolylineOptions2
import listeners.Releasable
import tgf.core.common.map.LatLng

class PolylineController(polylineCollectionManager: LocationDispatcher) : Releasable {

    private val polylineCollectionManagerAdapter =
        polylineCollectionManager.createSession()

    fun addPolyline(polylineOptions: PolylineOptions2): MapPolyline? {
        return polylineCollectionManagerAdapter.start(polylineOptions)
    }

    fun removePolyline(polyline: MapPolyline) {
        polylineCollectionManagerAdapter.stop(polyline)
    }

    /**
     * Each null argument leaves that property untouched, so passing only a color changes just the
     * color. The set calls run width first, then color, then points.
     */
    fun updatePolyline(polyline: MapPolyline, points: List<LatLng>?, width: Float?, color: Int?) {
        width?.let { polyline.setWidth(it) }
        color?.let { polyline.setColor(it) }
        points?.let { polyline.setPoints(it) }
    }
}
