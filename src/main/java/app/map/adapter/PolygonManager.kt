/*
 * Creates and removes polygons through a single handle obtained from PolygonCollectionManager at
 * construction. The object returned by addPolygon4 is the one removePolygon later takes.
 */
package app.map.adapter

import app.common.callback.Releasable
import app.map.model.MapInteractive
import app.map.model.MapPolygonOptions
import app.registry.PolygonCollectionManager

class PolygonManager(polygonCollectionManager: PolygonCollectionManager) : Releasable {
    private val polygonCollection = polygonCollectionManager.createHandle()

    fun addPolygon4(polygonOptions: MapPolygonOptions): MapInteractive {
        return polygonCollection.create(polygonOptions)
    }

    fun removePolygon(polygon: MapInteractive) {
        polygonCollection.remove(polygon)
    }
}
