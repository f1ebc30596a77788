/*
 * Validates the three entered codes in a fixed order, showing one error notification and stopping
 * at the first failure. It then runs the change request in a coroutine. A successful change shows
 * a success notice, stores the new credential under the profile email when one exists, and leaves
 * the screen through the router. A failed change shows the API error's message, or a default
 * message. The contextRef, attached and changeJob fields carry state across calls: the latest view
 * context, whether the one-time analytics event has fired, and the running request.
 */
package changepassword

import android.app.Application
import android.content.Context
import android.os.Bundle
import app.client2.ProfileSettings
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.helpers.CredentialManagerUtils
import app.inappnotification.factory.AppNotificationFactory
import app.navigation.ResultRouter
import app.notifications.settings.NotificationSettingsListener
import auth.AuthInteractor
import com.zennomex.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import tgf.feature.inappnotification.AppNotificationController
import text.format.ApiErrorMessages

internal class ChangePasswordPresenterImpl(
    private val application: Application,
    private val router: ResultRouter,
    private val analytics: NotificationSettingsListener,
    private val appNotificationBuilder: AppNotificationFactory,
    private val appNotificationController: AppNotificationController,
    private val resourceUtils: ResourceProvider,
    private val authInteractor: AuthInteractor,
    private val apiErrorUtils: ApiErrorMessages,
    private val clientInteractor: ProfileSettings
) : BasePresenter<ChangePasswordView>(), ChangePasswordPresenter {

    /**
     * The context is held weakly so a destroyed screen's context is not kept alive. The attached
     * flag makes the analytics call fire once per presenter instance. The changeJob field blocks a
     * second request while one is running.
     */
    private var contextRef: WeakReference<Context>? = null
    private var attached: Boolean = false
    private var changeJob: Job? = null

    override fun changePassword(
        currentPassword: String?,
        newPassword: String?,
        newPassword2: String?
    ) {
        // The checks run in this order: current empty, new empty, repeat empty, new length, match,
        // then current code. Only the first failing check is reported.
        if (currentPassword.isNullOrEmpty()) {
            appNotificationController.showNotification(
                appNotificationBuilder.createError(
                    resourceUtils.getString2(
                        R.string.change_password_enter_current_password
                    )
                )
            )
            return
        }

        if (newPassword.isNullOrEmpty()) {
            appNotificationController.showNotification(
                appNotificationBuilder.createError(
                    resourceUtils.getString2(
                        R.string.change_password_enter_new_password
                    )
                )
            )
            return
        }

        if (newPassword2.isNullOrEmpty()) {
            appNotificationController.showNotification(
                appNotificationBuilder.createError(
                    resourceUtils.getString2(
                        R.string.change_password_enter_new_password_again
                    )
                )
            )
            return
        }

        // Only the new code's length is checked, because equality then covers the repeat. For
        // example, "12"/"12" fails here with change_password_incorrect_length, while "1234"/"1235"
        // passes here and fails at the match check.
        if (newPassword.length < 4) {
            appNotificationController.showNotification(
                appNotificationBuilder.createError(
                    resourceUtils.getString2(
                        R.string.change_password_incorrect_length
                    )
                )
            )

            return
        }

        if (newPassword != newPassword2) {
            appNotificationController.showNotification(
                appNotificationBuilder.createError(
                    resourceUtils.getString2(
                        R.string.change_password_new_passwords_not_equals
                    )
                )
            )

            return
        }

        // The current code is accepted only when encryptCode of it equals storedPhone. On a
        // mismatch the request never starts.
        if (authInteractor.encryptCode(currentPassword) != authInteractor.storedPhone) {
            appNotificationController.showNotification(
                appNotificationBuilder.createError(
                    resourceUtils.getString2(
                        R.string.change_password_current_password_incorrect
                    )
                )
            )

            return
        }

        // This guard comes after validation, so a repeated tap still shows validation errors. A
        // second valid tap during a running request is silently ignored.
        if (changeJob?.isActive == true) {
            return
        }

        changeJob = launch {
            presenterView?.hideKeyboard()
            presenterView?.showLoading()
            val result = authInteractor.changePassword(newPassword)
            // Loading is hidden before branching, so the inputs are unlocked on both success and
            // failure. The presenterView is nullable, so if the view was detached mid-request, UI
            // calls are skipped while notifications and navigation still run.
            presenterView?.hideLoading()

            if (result.isOk) {
                appNotificationController.showNotification(
                    appNotificationBuilder.createSuccess(
                        resourceUtils.getString2(
                            R.string.change_password_done_notification
                        )
                    )
                )

                val email = clientInteractor.email
                if (!email.isNullOrEmpty()) {
                    // If the weak context was cleared or never set, the Application is used
                    // instead. The saved password is result.password, not the typed text.
                    CredentialManagerUtils.savePassword(
                        contextRef?.get() ?: application, email, result.password
                    )
                }

                // This closes the screen the same way as goBack.
                router.clearResults()
            } else {
                // A null error falls back to getDefaultMessage.
                val message = result.error?.let {
                    apiErrorUtils.getMessageForApiError(it)
                } ?: apiErrorUtils.getDefaultMessage()

                appNotificationController.showNotification(
                    appNotificationBuilder.createError(message)
                )
            }
        }
    }

    override fun goBack() {
        router.clearResults()
    }

    override fun attachContext(context: Context) {
        // The reference is replaced on every call. The attached flag keeps onSettingsRefreshed to
        // one call, even when the view is recreated.
        contextRef = WeakReference(context)

        if (!attached) {
            attached = true
            analytics.onSettingsRefreshed()
        }
    }

    override fun attachView(view: ChangePasswordView, savedState: Bundle?) {
        super.attachView(view, savedState)
    }
}
