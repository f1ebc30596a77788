/*
 * Declares presenter actions for an order preview screen: showing a property or the empty, retry,
 * map and success states, hiding progress, and handling intents.
 */
package app.order.screen

import android.content.Intent
import app.resids.MvpPresenter
import app.notification.push.UserInputField
import profile.ProfileView

interface OrderPreviewView : MvpPresenter<ProfileView> {

    fun showProperty(property: UserInputField)

    fun hideProgress()

    fun showEmpty()

    fun showRetry()

    fun showMap()

    fun showSuccess()

    fun close()

    fun start()

    fun handleIntent(data: Intent?)

    fun handleResult(data: Intent?)
}
