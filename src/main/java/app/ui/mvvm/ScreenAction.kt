package app.ui.mvvm

/**
 * A one-off action that a view model sends to its screen (navigation, dialogs, toasts).
 */
interface ScreenAction
