/*
 * The presenter contract for the delete-account sheet: confirm the deletion or cancel it.
 */
package app.profile.deleteaccount

import app.resids.MvpPresenter

interface DeleteAccountPresenter : MvpPresenter<DeleteAccountView> {

    fun deleteAccount()

    fun cancel()

}
