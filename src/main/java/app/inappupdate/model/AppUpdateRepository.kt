/*
 * Declares the update contract: checking and fetching update info, starting an update flow for an
 * activity with a type and request code, completing the update, and observing install state as a
 * boolean flow.
 */
package app.inappupdate.model

import android.app.Activity
import android.content.IntentSender
import kotlinx.coroutines.flow.Flow
import appupdate.AppUpdateInfo

interface AppUpdateRepository {

    suspend fun isUpdateAvailable(): Boolean

    suspend fun fetchUpdateInfo(): AppUpdateInfo?

    fun isUpdateDownloaded(): Boolean

    @Throws(IntentSender.SendIntentException::class)
    fun startUpdateFlow(
        appUpdateInfo: AppUpdateInfo,
        updateType: Int,
        activity: Activity,
        requestCode: Int,
    )

    suspend fun completeUpdate()

    fun observeInstallState(): Flow<Boolean>
}
