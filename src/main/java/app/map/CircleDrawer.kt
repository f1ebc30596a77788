/*
 * Opens one session on the given dispatcher at construction and passes each circle overlay to that
 * session.
 */
package app.map

import app.map2.MapOverlay
import dispatch.ActionDispatcher
import listeners.Releasable

internal class CircleDrawer(circleCollectionManager: ActionDispatcher) : Releasable {

  private val circleCollection = circleCollectionManager.createSession()

  fun addCircle(circle: MapOverlay) {
    circleCollection.handle(circle)
  }
}
