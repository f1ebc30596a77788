/*
 * Singleton view event with no data, marking the ready tracking state.
 */
package teldezo

import app.core.ui.ViewEvent

object ArTrackingReadyState : ViewEvent
