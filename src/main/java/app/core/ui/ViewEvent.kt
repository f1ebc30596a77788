package app.core.ui

/**
 * A one-off event that a view model sends to its view (navigation, dialogs, toasts).
 */
interface ViewEvent
