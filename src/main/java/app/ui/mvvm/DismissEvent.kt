/*
 * Screen action that the bottom sheet dialog base handles by dismissing itself.
 */
package app.ui.mvvm

object DismissEvent : ScreenAction
