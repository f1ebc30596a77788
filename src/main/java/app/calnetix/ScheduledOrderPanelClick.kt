package app.calnetix

import app.core.ui.SingleUserEvent as UserEvent

/**
 * Событие при клике на панельку с одз
 */
object ScheduledOrderPanelClick : UserEvent
