/*
 * Presenter contract for an order screen bound to a ProfileView. It handles incoming intents,
 * results, and user actions.
 */
package app.ordercanceled.screen

import android.content.Intent
import app.core.mvp.Presenter
import app.profile2.ProfileView
import push.fcm.UserField

interface OrderScreenPresenter : Presenter<ProfileView> {

    fun showErrorDialog()

    fun showMap()

    fun onPaymentClicked()

    fun onBackPressed()

    fun hideProgress()

    fun onRetry()

    fun start()

    /**
     * Handles the data of an incoming Intent.
     */
    fun handleIntentData(data: Intent)

    fun handleResult(data: Intent)

    fun openProperty(property: UserField)
}
