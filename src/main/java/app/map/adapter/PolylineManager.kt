/*
 * Creates, removes and updates polylines through one handle obtained from
 * PolylineCollectionManager at construction. Each created polyline is returned as a
 * PolygonOptionsSetter, which updatePolyline edits in place.
 */
package app.map.adapter

import app.common.callback.Releasable
import app.map.model.MapPolylineOptions
import app.map.model.PolygonOptionsSetter
import app.registry.PolylineCollectionManager
import tgf.core.common.map.LatLng

class PolylineManager(polylineCollectionManager: PolylineCollectionManager) : Releasable {
    private val polylineCollection = polylineCollectionManager.createHandle()

    fun addPolyline(polylineOptions: MapPolylineOptions): PolygonOptionsSetter {
        return polylineCollection.create(polylineOptions)
    }

    fun removePolyline(polyline: PolygonOptionsSetter) {
        polylineCollection.remove(polyline)
    }

    /**
     * Null arguments leave that property as it is. Width and color are set before the points are
     * replaced.
     */
    fun updatePolyline(
        polyline: PolygonOptionsSetter,
        points: List<LatLng>?,
        width: Float?,
        color: Int?
    ) {
        width?.let { polyline.setWidth(it) }
        color?.let { polyline.setColor(it) }
        points?.let { polyline.setPoints(it) }
    }
}
