package app.calnetix

import app.core.ui.SingleUserEvent as ViewEvent2

/**
 * Stateless singleton sent when the visible scheduled-order panel is tapped.
 */
internal object ScheduledOrderClickEvent : ViewEvent2
