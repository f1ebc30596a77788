/*
 * Implements AppUpdateApi on top of the Play Core AppUpdateManager. Update info is fetched once
 * and cached. startUpdate needs the raw Play Core object carried inside an AppUpdateInfo.
 * installState turns Play Core listener callbacks into a Flow by emitting from a private coroutine
 * scope, and completeUpdate asks Play Core to finish a downloaded update. fetchAppUpdateInfo and
 * completeUpdate log their failures instead of throwing.
 */
package app.install

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import app.storage.AppUpdateApi
import appupdate.AppUpdateInfo
import appupdate.InstallState as InstallStatusInfo
import logging.Logger
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @see app.storage.AppUpdateApi
 */
@Suppress("ClassNaming")
class AppUpdateDelegate(
    context: Context,
    private val logger: Logger
) : AppUpdateApi {

    /**
     * Holds the last successful fetch result; it stays null if the first fetch failed.
     */
    private var cachedInstallInfo: AppUpdateInfo? = null
    /**
     * This flag is set before the first fetch starts. Later calls return cachedInstallInfo and
     * never query again, even while the first fetch is still running or after it has failed.
     */
    private var updateRequested = false

    /**
     * SupervisorJob stops one failed coroutine from cancelling the others, and the handler below
     * swallows their uncaught exceptions.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineErrorHandler())
    private val appUpdateManager = AppUpdateManagerFactory.create(context)

    override suspend fun fetchAppUpdateInfo(): AppUpdateInfo? {
        if (updateRequested) return cachedInstallInfo
        updateRequested = true

        // Any exception from the task or the mapping is logged and turned into a null result.
        return kotlin.runCatching {
            withContext(scope.coroutineContext) {
                val task = appUpdateManager.appUpdateInfo
                val appUpdateInfo = task.awaitTask()
                val installInfo = appUpdateInfo.toInstallResult()
                logger.log(
                    TAG,
                    "updateAvailability source=${appUpdateInfo.updateAvailability()} internal={availability=${installInfo.updateAvailability}, installStatus=${installInfo.installStatus}}"
                )

                cachedInstallInfo = installInfo
                installInfo
            }
        }.onFailure {
            logger.log(TAG, "updateAvailability error ${it.message}")
        }.getOrNull()
    }

    @Throws(IntentSender.SendIntentException::class)
    override fun startUpdate(appUpdateInfo: AppUpdateInfo, updateType: Int, activity: Activity, requestCode: Int) {
        logger.log(TAG, "startUpdateFlowForResult updateType=${updateType}")

        // The cast needs rawInfoObject to be a Play Core AppUpdateInfo; any other object throws
        // ClassCastException.
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo.rawInfoObject as com.google.android.play.core.appupdate.AppUpdateInfo,
            updateType.toFlexibleFlag(),
            activity,
            requestCode
        )
    }

    /**
     * Each call creates a new flow and registers a new listener. The flow has no replay, so states
     * emitted before collection starts are lost.
     */
    override fun installState(): Flow<InstallStatusInfo> = MutableSharedFlow<InstallStatusInfo>().also { stateFlow ->

        val listener = object : InstallStateUpdatedListener {
            override fun onStateUpdate(stateRaw: com.google.android.play.core.install.InstallState) {
                val state = stateRaw.toInstallState()
                // emit can suspend until subscribers take the value, so it runs in the scope
                // instead of inside the callback.
                scope.launch {
                    stateFlow.emit(state)
                }

                logger.log(
                    TAG,
                    "onStateUpdate source={installStatus=${stateRaw.installStatus()} errorCode=${stateRaw.installErrorCode()} internal={status=${state.status}, errorCode=${state.errorCode}}"
                )
            }
        }

        appUpdateManager.registerListener(listener)
    }

    override suspend fun completeUpdate() {
        logger.log(TAG, "completeInstallation")
        // A failed completion is only logged, and the caller gets no error.
        runCatching { appUpdateManager.completeUpdate().awaitTask() }
            .onFailure {
                logger.log(TAG, "completeInstallation error ${it.message}")
            }
    }

    // 1 stays 1, every other value becomes 0
    private fun Int.toFlexibleFlag(): Int = when (this) {
        1 -> 1
        else -> 0
    }

    private class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Because this body is empty, failures inside launched emits disappear without being
         * logged.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Exceptions from launched coroutines are ignored
        }
    }

    private companion object {
        const val TAG = "app_update"
    }
}
