package changepassword

import app.core.mvp.MessageDisplay
import app.core.navigation.BackPressHandler

interface ChangePasswordView : MessageDisplay, BackPressHandler {

    fun showLoading()
    fun hideKeyboard()
    fun hideLoading()
}
