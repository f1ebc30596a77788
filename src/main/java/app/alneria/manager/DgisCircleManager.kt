/*
 * Opens one session on the given dispatcher when constructed and hands overlays to that session
 * for removal.
 */
package app.alneria.manager

import app.map2.MapOverlay
import dispatch.ActionDispatcher
import listeners.Releasable

class DgisCircleManager(circleCollectionManager: ActionDispatcher) : Releasable {
    private val circleCollection: ActionDispatcher.ActionSession =
        circleCollectionManager.createSession()

    fun removeCircle(circle: MapOverlay) {
        circleCollection.handle(circle)
    }
}
