/*
 * Actions the delete-account sheet sends to its presenter: delete or cancel.
 */
package profile.deleteaccount

import app.core.mvp.Presenter

interface DeleteAccountPresenter : Presenter<DeleteAccountView> {
    fun deleteAccount()
    fun cancel()
}
