/*
 * Carries out account deletion for the sheet. A coroutine shows loading, calls the profile
 * settings interactor, and clears loading. On success it runs the logout action and restarts the
 * app through the view. On failure it shows an in-app error notification. View calls use
 * presenterView with safe calls, so they are skipped when no view is attached.
 */
package profile.deleteaccount

import app.client2.ProfileSettings
import app.core.mvp.BasePresenter
import app.inappnotification.factory.AppNotificationFactory
import app.notifications.settings.NotificationSettingsListener
import app.task.AsyncAction
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import text.format.ApiErrorMessages
import tgf.feature.inappnotification.AppNotificationController

class DeleteAccountPresenterImpl(
    private val clientInteractor: ProfileSettings,
    private val analytics: NotificationSettingsListener,
    private val logoutInteractor: AsyncAction,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val apiErrorUtils: ApiErrorMessages
) : BasePresenter<DeleteAccountView>(), DeleteAccountPresenter {

    private var job: Job? = null

    private fun closeAfterDelete() {
        presenterView?.startAppAndFinish()
    }

    override fun deleteAccount() {
        // The analytics event is sent before the request, so it is recorded whether or not
        // deletion succeeds.
        analytics.onSettingsReset()
        launch {
            presenterView?.setLoading(true)

            val response = clientInteractor.saveSettings()

            // Loading is cleared before branching, so the button goes back to its default state on
            // both success and failure.
            presenterView?.setLoading(false)

            when {
                response.isOk -> {
                    logoutInteractor.run()
                    closeAfterDelete()
                }
                else -> {
                    // A response without an error object falls back to the default message.
                    val message = response.error?.let {
                        apiErrorUtils.getMessageForApiError(it)
                    } ?: apiErrorUtils.getDefaultMessage()
                    appNotificationController.showNotification(appNotificationBuilder.createError(message))
                }
            }
        }
    }

    override fun cancel() {
        presenterView?.close()
    }

    override fun detachView(view: DeleteAccountView) {
        job?.cancel()
        super.detachView(view)
    }
}
