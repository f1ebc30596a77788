package app.core.ui

/**
 * A one-off action of the user that a screen hands to its view models (a tap, a choice); the first view model that
 * handles it stops the dispatch.
 */
interface SingleUserEvent
