/*
 * Tracks in-app update progress by copying the delegate's install-state stream into a status flow,
 * and uses that status to gate update checks and completion. Collection starts when the object is
 * built, in a background scope that swallows failures, so the status stays 0 until the first state
 * arrives. isUpdateAvailable fetches update info only when the status is 0, 6 or 7.
 * completeUpdate, isUpdateDownloaded and observeInstallState all key on status 3. Status 6 also
 * logs a named install error.
 */
package app.storage

import android.app.Activity
import android.content.IntentSender
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import logging.Logger
import app.inappupdate.model.AppUpdateRepository
import appupdate.AppUpdateInfo
import appupdate.InstallState

internal class InAppUpdateManagerImpl(
    private val appUpdateDelegate: AppUpdateApi,
    private val logger: Logger,
) : AppUpdateRepository {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope. The handler discards
     * uncaught exceptions, so a failing install-state stream stops updating installStatus without
     * crashing.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + InstallExceptionHandler()
    )
    /**
     * Holds the last status from the delegate, and 0 before any arrives. A StateFlow emits only on
     * change, so repeated identical statuses reach collectors once.
     */
    private val installStatus = MutableStateFlow(0)

    private class InstallExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // no-op
        }
    }

    /**
     * Collection runs for as long as the scope lives.
     */
    init {
        appUpdateDelegate.installState()
            .onEach { onInstallStateChanged(it) }
            .launchIn(scope)
    }

    @Throws(IntentSender.SendIntentException::class)
    override fun startUpdateFlow(
        appUpdateInfo: AppUpdateInfo,
        updateType: Int,
        activity: Activity,
        requestCode: Int
    ) {
        appUpdateDelegate.startUpdate(appUpdateInfo, updateType, activity, requestCode)
    }

    /**
     * Returns true only when the status allows a check and the fetched info has availability 2 and
     * isUpdateAllowed(0). For example, status 3 returns false without fetching, and a null fetch
     * returns false.
     */
    override suspend fun isUpdateAvailable(): Boolean {
        val status = installStatus.value
        // A new update is only checked for in statuses 0, 6 and 7
        if (status == 0
            || status == 6
            || status == 7
        ) {
            val appUpdateInfo  = appUpdateDelegate.fetchAppUpdateInfo()
            val availability = appUpdateInfo?.updateAvailability
            // This value feeds only the log line; the return below calls isUpdateAllowed again.
            val updateAllowed = appUpdateInfo?.isUpdateAllowed(0)
            logger.log(LOG_TAG, "isFlexibleUpdateAvailable availability=$availability updateAllowed=$updateAllowed")
            return appUpdateInfo?.let {
                it.updateAvailability == 2
                        && it.isUpdateAllowed(0)
            } ?: false
        } else {
            logger.log(LOG_TAG, "isFlexibleUpdateAvailable false, status = $status")
            return false
        }
    }

    override suspend fun fetchUpdateInfo(): AppUpdateInfo? {
        return appUpdateDelegate.fetchAppUpdateInfo()
    }

    override suspend fun completeUpdate() {
        // Does nothing unless the last status is 3, the same status that isUpdateDownloaded
        // reports.
        if (installStatus.value == 3) {
            appUpdateDelegate.completeUpdate()
        }
    }

    override fun isUpdateDownloaded(): Boolean {
        return installStatus.value == 3
    }

    /**
     * Emits true each time the status becomes 3, and at once on collection if it already is 3. No
     * other status emits, so this flow never yields false.
     */
    override fun observeInstallState(): Flow<Boolean> {
        return installStatus
            .filter { it == 3 }
            .map { true }
    }

    private fun onInstallStateChanged(state: InstallState) {
        val status = state.status

        // Only status 6 logs an error. The status is still stored afterwards, which lets
        // isUpdateAvailable check again.
        if (status == 6) {
            trackEvent(installErrorName(state.errorCode))
        }

        installStatus.value = status
    }

    private fun installErrorName(installErrorCode: Int): String =
        "install_error_code_${errorCodeName(installErrorCode)}"

    /**
     * Writes the event name to the logger under LOG_TAG; nothing goes to an analytics service.
     */
    private fun trackEvent(event: String) {
        logger.log(LOG_TAG, event)
    }

    private fun errorCodeName(installErrorCode: Int): String {
        // Unlisted codes fall to else, so code 3 yields install_error_code_unknown_3.
        return when (installErrorCode) {
            1 -> "no_error"
            0 -> "error_unknown"
            2 -> "error_api_not_available"
            4 -> "error_download_not_present"
            5 -> "error_install_not_allowed"
            6 -> "error_install_unavailable"
            7 -> "error_internal_error"
            8 -> "error_invalid_request"
            10 -> "no_error_partially_allowed"
            else -> "unknown_$installErrorCode"
        }
    }

    private companion object {
        private const val LOG_TAG = "app_update"
    }
}
