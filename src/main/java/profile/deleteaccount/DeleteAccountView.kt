/*
 * Callbacks the delete-account presenter uses to drive its sheet's UI.
 */
package profile.deleteaccount

import app.core.mvp.MessageDisplay

interface DeleteAccountView : MessageDisplay {
    fun setLoading(flag: Boolean)
    fun startAppAndFinish()
    fun close()
}
