package app.map.adapter

import app.common.callback.Releasable
import app.map.model.MapInteractive
import app.map.model.MapPolygonOptions
import collections.PolygonCollectionManager

/**
 * Thin wrapper over one polygon collection fetched at construction.
 */
class PolygonManager(polygonCollectionManager: PolygonCollectionManager) : Releasable {
    private val polygonCollection = polygonCollectionManager.getPolygonCollection()

    /**
     * Returns the handle that removePolygon expects later.
     */
    fun addPolygon4(polygonOptions: MapPolygonOptions): MapInteractive {
        return polygonCollection.addPolygon(polygonOptions)
    }

    fun removePolygon(polygon: MapInteractive) {
        polygonCollection.remove(polygon)
    }
}
