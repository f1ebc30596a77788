/*
 * Opens one session on the polygon collection manager when constructed and routes polygon adds and
 * removes through it. The returned MapShape is the handle used for removal.
 */
package app.alneria.manager

import listeners.Releasable
import mapcollections.PolygonCollectionManager
import app.map2.MapPolygonOptions
import app.map2.MapShape

class PolygonBinder(polygonCollectionManager: PolygonCollectionManager) : Releasable {

    private val polygonManager: PolygonCollectionManager.MapShapeSession = polygonCollectionManager.createSession()

    fun addPolygon2(polygonOptions: MapPolygonOptions): MapShape {
        return polygonManager.addPolygon(polygonOptions)
    }

    fun removePolygon(polygon: MapShape) {
        polygonManager.remove(polygon)
    }

    override fun release() {
        super.release()
    }
}
