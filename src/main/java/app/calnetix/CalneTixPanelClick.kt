package app.calnetix

import app.ui.mvvm.UserEvent

/**
 * Событие при клике на панельку с одз
 */
object CalneTixPanelClick : UserEvent
