/*
 * Adds and removes map polygons through one session, which is opened from the dispatcher when the
 * controller is built and is used for every call.
 */
package app.map

import dispatch.NetworkDispatcher
import app.map2.MapPolygonOptions
import app.map2.MapShape
import listeners.Releasable

class PolygonController(polygonCollectionManager: NetworkDispatcher) : Releasable {

    private val polygonCollectionManagerAdapter =
        polygonCollectionManager.createSession()

    fun addPolygon4(polygonOptions: MapPolygonOptions): MapShape {
        return polygonCollectionManagerAdapter.request(polygonOptions)
    }

    fun removePolygon(polygon: MapShape) {
        polygonCollectionManagerAdapter.cancel(polygon)
    }
}
