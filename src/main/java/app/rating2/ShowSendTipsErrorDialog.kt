/*
 * Screen action holding the error dialog's title and description; equal texts compare equal.
 */
package app.rating2

import app.ui.mvvm.ScreenAction

data class ShowSendTipsErrorDialog(val title: String, val description: String) : ScreenAction
