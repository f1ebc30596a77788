package app.ui.mvvm

import app.core.ui.ViewEvent

/**
 * A one-off action that a view model sends to its screen (navigation, dialogs, toasts); a ViewEvent, so
 * BaseViewModel's event queue carries it.
 */
interface ScreenAction : ViewEvent
