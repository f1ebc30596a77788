/*
 * Actions the change-password screen sends to its presenter, plus supplying a context.
 */
package changepassword

import android.content.Context
import app.core.mvp.Presenter

interface ChangePasswordPresenter : Presenter<ChangePasswordView> {

    fun changePassword(currentPassword: String?, newPassword: String?, newPassword2: String?)
    fun goBack()

    fun attachContext(context: Context)
}
