/*
 * Tracks the install status of an in-app update and answers queries about it. On construction it
 * starts collecting the delegate's install-state flow in its own background scope. Each state
 * overwrites a StateFlow holding the latest status, and status 6 also logs its error code as text.
 * The availability check, installUpdate, isUpdateInProgress and the downloaded signal read that
 * stored status. Starting the flow and fetching info pass straight to the delegate.
 */
package app.update

import android.app.Activity
import android.content.IntentSender
import app.log.TaggedLogger
import app.update2.AppUpdateRepository
import app.update3.AppUpdateInfo
import app.update3.InstallState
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

class InAppUpdateManagerImpl(
    private val appUpdateDelegate: AppUpdateDelegate,
    private val logger: TaggedLogger
) : AppUpdateRepository {

    private companion object Factory {
        const val K_C_APP_UPDATE_TAG = "app_update"
    }

    /**
     * SupervisorJob plus an empty exception handler keeps a failure in the state collection from
     * reaching the app. Such an error ends collection quietly and leaves the last status in place.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ ->  } )
    /**
     * Starts at 0, one of the three statuses (0, 6, 7) under which isFlexibleUpdateAvailable goes
     * on to query the delegate.
     */
    private val installStatus = MutableStateFlow(0)

    init {
        appUpdateDelegate.installStateFlow()
            .onEach(::onInstallStateChanged)
            .launchIn(scope)
    }

    private fun describeErrorCode(installErrorCode: Int): String {
        // Example: 4 gives error_download_not_present, and an unlisted 3 gives unknown_3.
        val result = when(installErrorCode) {
            0 -> "error_unknown"
            2 -> "error_api_not_available"
            4 -> "error_download_not_present"
            6 -> "error_install_unavailable"
            7 -> "error_internal_error"
            5 -> "error_install_not_allowed"
            8 -> "error_invalid_request"
            1 -> "no_error"
            10 -> "no_error_partially_allowed"
            else -> "unknown_$installErrorCode"
        }
        return result
    }

    private fun formatErrorCode(installErrorCode: Int): String {
        // For code 5 this yields install_error_code_error_install_not_allowed.
        return "install_error_code_${describeErrorCode(installErrorCode)}"
    }

    private fun logEvent(event: String) {
        logger.verbose(K_C_APP_UPDATE_TAG, event)
    }

    private fun onInstallStateChanged(state: InstallState) {
        // Each state is handled on the collecting coroutine, so updates are stored in arrival
        // order.
        val status = state.status
        // Status 6 is logged together with its install error code
        if (6 == status) {
            logEvent(formatErrorCode(state.errorCode))
        }
        installStatus.value = status
    }

    override suspend fun isFlexibleUpdateAvailable(): Boolean {
        val currentState = installStatus.value
        // Any other status, such as 3, returns false without asking the delegate.
        if (currentState != 0
            && currentState != 6
            && currentState != 7) {
            logger.verbose(K_C_APP_UPDATE_TAG, "isFlexibleUpdateAvailable false, status = $currentState")
            return false
        }
        // The fetched fields are logged before the check, and show as null when no info comes
        // back.
        val info = appUpdateDelegate.fetchUpdateInfo()
        val updateAvailability = info?.updateAvailability
        val isFlexibleUpdateAllowed = info?.isUpdateTypeAllowed(0)
        logger.verbose(K_C_APP_UPDATE_TAG, "isFlexibleUpdateAvailable availability=$updateAvailability updateAllowed=$isFlexibleUpdateAllowed")

        // Example: availability 2 with type 0 allowed gives true, while availability 1 or null
        // info gives false.
        return info != null
                && info.updateAvailability == 2
                && info.isUpdateTypeAllowed(0)
    }

    @Throws(IntentSender.SendIntentException::class)
    override fun startUpdateFlow(appUpdateInfo: AppUpdateInfo, updateType: Int, activity: Activity, requestCode: Int) {
        // A SendIntentException from the delegate propagates unchanged to the caller.
        appUpdateDelegate.startUpdate(appUpdateInfo, updateType, activity, requestCode)
    }

    override suspend fun fetchUpdateInfo(): AppUpdateInfo? {
        return appUpdateDelegate.fetchUpdateInfo()
    }

    override fun isUpdateInProgress(): Boolean {
        return installStatus.value == 3
    }

    override suspend fun installUpdate() {
        val currentState = installStatus.value
        // Outside status 3 the call does nothing, so it is harmless to call at any time.
        if (currentState == 3) {
            appUpdateDelegate.completeUpdate2()
        }
    }

    // Status 3 means the update has been downloaded
    override fun observeUpdateDownloaded(): Flow<Boolean> {
        // A StateFlow replays its current value, so a collector subscribing after the download
        // still gets true at once. Equal consecutive values are not re-emitted, so each stretch in
        // status 3 yields one true.
        return installStatus.filter { it == 3 }
            .map { true }
    }

}
