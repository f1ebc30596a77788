/*
 * Singleton view event with no data, marking the idle tracking state.
 */
package teldezo

import app.core.ui.ViewEvent

object ArTrackingIdleState : ViewEvent
