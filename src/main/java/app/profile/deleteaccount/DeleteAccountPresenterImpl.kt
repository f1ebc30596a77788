/*
 * Deletes the account in a coroutine, with a loading indicator on the view while the request runs.
 * On failure it stores a temporary toast that holds the mapped API error or a default message. On
 * success it runs the logout action and tells the view to restart the app and finish. Cancel only
 * closes the view.
 */
package app.profile.deleteaccount

import app.blacklist.UserSettings
import app.di.AppNotificationSource
import app.notification2.AppNotificationFactory
import app.notifications2.NotificationSettings
import numberformat.ApiErrorMessages
import app.resids.BasePresenter
import app.task.AsyncAction
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class DeleteAccountPresenterImpl(
    private val clientInteractor: UserSettings,
    private val analytics: NotificationSettings,
    private val logoutInteractor: AsyncAction,
    private val appNotificationInteractor: AppNotificationSource,
    private val appNotificationBuilder: AppNotificationFactory,
    private val apiErrorUtils: ApiErrorMessages,
) : BasePresenter<DeleteAccountView>(), DeleteAccountPresenter {

    private var deleteAccountJob: Job? = null

    override fun deleteAccount() {
        // This analytics call happens on every tap, before the request starts.
        analytics.onSaveFailed()

        launch {
            view?.showLoading(true)
            val result = clientInteractor.deleteAccount()
            // Loading is turned off before the result is checked, so it clears on both paths. The
            // view may be null if it detached while the request ran.
            view?.showLoading(false)

            if (!result.isSuccess) {
                // If there is no error, or the error maps to no message, defaultMessage is used.
                val message = result.error?.let { apiErrorUtils.getMessage(it) }
                    ?: apiErrorUtils.defaultMessage
                appNotificationInteractor.store(appNotificationBuilder.createTemporaryIconToast(message, null))
            } else {
                // The logout action is started before the view is told to navigate away.
                logoutInteractor.run()
                finishScreen()
            }
        }
    }

    override fun cancel() {
        view?.close()
    }

    private fun finishScreen() {
        view?.navigateToAppAndFinish()
    }

    override fun detachView(view: DeleteAccountView) {
        deleteAccountJob?.cancel()
        super.detachView(view)
    }
}
