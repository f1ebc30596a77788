/*
 * Creates one subscriber from the given CircleCollectionManager at construction and routes circle
 * overlay calls through it.
 */
package app.map.adapter

import app.common.callback.Releasable
import app.map.model.MapOverlay
import app.registry.CircleCollectionManager

class CircleManager(circleCollectionManager: CircleCollectionManager) : Releasable {
    private val circleCollection = circleCollectionManager.createSubscriber()

    fun addCircle(circle: MapOverlay) {
        circleCollection.remove(circle)
    }
}
