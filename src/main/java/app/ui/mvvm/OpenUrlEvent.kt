/*
 * Screen action asking the view to open the URL with the given title.
 */
package app.ui.mvvm

class OpenUrlEvent(val url: String, val title: String) : ScreenAction
