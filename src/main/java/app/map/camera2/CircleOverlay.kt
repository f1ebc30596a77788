/*
 * Passes map overlays on to the circle manager, which is taken from the collection manager when
 * the class is constructed.
 */
package app.map.camera2

import app.common.callback.Releasable
import app.map.collections.CircleCollectionManager
import app.map.model.MapOverlay

class CircleOverlay(circleCollectionManager: CircleCollectionManager) : Releasable {

    private val circleManager = circleCollectionManager.circleManager

    fun addCircle(circle: MapOverlay) {
        circleManager.add(circle)
    }
}
