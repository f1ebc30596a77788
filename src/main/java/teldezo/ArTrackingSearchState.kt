/*
 * Singleton view event with no data, marking the search tracking state.
 */
package teldezo

import app.core.ui.ViewEvent

object ArTrackingSearchState : ViewEvent
