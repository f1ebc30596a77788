/*
 * Opens one session on the polyline collection manager when constructed and routes polyline adds
 * and removes through it.
 */
package app.alneria.manager

import listeners.Releasable
import mapcollections.PolylineCollectionManager
import app.map2.MapPolyline
import app.map2.MapPolylineOptions as PolylineOptions2
import tgf.core.common.map.LatLng

class PolylineBinder(polylineCollectionManager: PolylineCollectionManager) : Releasable {

    private val polylineManager: PolylineCollectionManager.PolylineSession = polylineCollectionManager.createSession()

    fun addPolyline(polylineOptions: PolylineOptions2): MapPolyline {
        return polylineManager.addPolyline(polylineOptions)
    }

    fun removePolyline(polyline: MapPolyline) {
        polylineManager.remove(polyline)
    }

    /**
     * A null argument leaves that property unchanged. Non-null values are written straight onto
     * the polyline in the order width, color, points, without going through the session.
     */
    fun updatePolyline(polyline: MapPolyline, points: List<LatLng>?, width: Float?, color: Int?) {
        width?.let { polyline.width = it }
        color?.let { polyline.color = it }
        points?.let { polyline.points = it }
    }

    override fun release() {
        super.release()
    }
}
