package app.core.ui

/**
 * Asks the view to open the page at url in a custom tab, titled title.
 */
class OpenCustomTabEvent(val url: String, val title: String) : ViewEvent
