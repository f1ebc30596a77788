/*
 * Contract the cancel-reason presenter uses to drive its screen: keyboard, reason text with cursor
 * position, action button state, and leaving for the main screen.
 */
package app.cancelreason

import app.resids.MvpView
import feature.DialogCallback

interface CancelOrderAnotherReasonView : MvpView, DialogCallback {

    fun hideKeyboard()

    fun showKeyboard()

    fun openMainScreen()

    fun setAnotherReasonText(text: String, newSelectionPos: Int)

    fun setActionButtonEnabled(isEnabled: Boolean)
}
