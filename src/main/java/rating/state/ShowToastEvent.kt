package rating.state

import app.core.ui.ViewEvent

/**
 * A short toast with message on the rating sheet (e.g. a failed rating request).
 */
class ShowToastEvent(val message: String) : ViewEvent
