/*
 * Converts in-app update objects from the Play Core library into the app's own update info and
 * install state types by remapping their integer codes. It also bridges a Play services Task into
 * a coroutine. Both public extensions delegate to private builders that share mapStatus, so
 * install statuses map the same way in both result types.
 */
package app.install

import app.android.extensions.resumeSafely
import appupdate.AppUpdateInfo as UpdateInstallInfo
import appupdate.InstallState as InstallStateInfo
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.gms.tasks.Task
import com.google.android.play.core.install.InstallState
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

fun AppUpdateInfo.toInstallResult(): UpdateInstallInfo = buildInstallResult(this)
fun InstallState.toInstallState(): InstallStateInfo = buildInstallState(this)

// Maps the raw install status to the app's own status code
private fun mapStatus(statusRaw: Int): Int = when (statusRaw) {
    10 -> 8
    11 -> 3
    1 -> 1
    2 -> 2
    3 -> 4
    4 -> 5
    5 -> 6
    6 -> 7
    else -> 0
}

// Maps the raw install error code to the app's own error code
private fun mapErrorCode(errorCodeRaw: Int): Int = when (errorCodeRaw) {
    -100 -> 7
    -10 -> 3
    -9 -> 9
    -7 -> 4
    -6 -> 5
    -5 -> 6
    -4 -> 8
    -3 -> 2
    0 -> 1
    1 -> 10
    else -> 0
}

private fun buildInstallResult(info: AppUpdateInfo): UpdateInstallInfo {
    // Values 1 to 3 pass through unchanged and anything else becomes 0. The untouched source
    // object is kept in rawInfoObject.
    val availability = when (info.updateAvailability()) {
        1 -> 1
        2 -> 2
        3 -> 3
        else -> 0
    }
    val status = mapStatus(info.installStatus())
    return UpdateInstallInfo(updateAvailability = availability, installStatus = status, rawInfoObject = info)
}

private fun buildInstallState(state: InstallState): InstallStateInfo {
    val status = mapStatus(state.installStatus())
    val errorCode = mapErrorCode(state.installErrorCode())
    return InstallStateInfo(
        status = status,
        errorCode = errorCode,
        bytesDownloaded = state.bytesDownloaded(),
        totalBytesToDownload = state.totalBytesToDownload()
    )
}

/**
 * Suspends until the task finishes. Success resumes with the result through resumeSafely, and
 * failure rethrows the task's exception at the suspension point.
 */
suspend fun <T> Task<T>.awaitTask(): T = suspendCancellableCoroutine { cont ->
    addOnSuccessListener { result -> cont.resumeSafely(result) }
    addOnFailureListener { error -> cont.resumeWithException(error) }
}
