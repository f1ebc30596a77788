/*
 * The callbacks the delete-account presenter uses to toggle loading, restart the app, or close the
 * sheet.
 */
package app.profile.deleteaccount

import app.resids.MvpView

interface DeleteAccountView : MvpView {

    fun showLoading(show: Boolean)

    fun navigateToAppAndFinish()

    fun close()

}
