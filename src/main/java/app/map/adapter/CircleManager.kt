package app.map.adapter

import app.common.callback.Releasable
import app.map.model.MapOverlay
import collections.CircleCollectionManager

/**
 * Adds circles to the collection obtained once at construction.
 */
class CircleManager(circleCollectionManager: CircleCollectionManager) : Releasable {
    private val circleCollection = circleCollectionManager.getCircleCollection()

    fun addCircle(circle: MapOverlay) {
        circleCollection.add(circle)
    }
}
