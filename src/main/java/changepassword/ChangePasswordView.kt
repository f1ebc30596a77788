/*
 * Screen callbacks the presenter uses around the change request.
 */
package changepassword

import app.core.mvp.MessageDisplay
import backpress.BackPressHandler

interface ChangePasswordView : MessageDisplay, BackPressHandler {

    fun showLoading()
    fun hideKeyboard()
    fun hideLoading()
}
