/*
 * Declares the update operations that InAppUpdateManagerImpl delegates to: launching an update
 * flow, fetching update info, streaming install states and completing a downloaded update.
 */
package app.storage

import android.app.Activity
import android.content.IntentSender
import kotlinx.coroutines.flow.Flow
import appupdate.AppUpdateInfo
import appupdate.InstallState

interface AppUpdateApi {

    @Throws(IntentSender.SendIntentException::class)
    fun startUpdate(
        appUpdateInfo: AppUpdateInfo,
        updateType: Int,
        activity: Activity,
        requestCode: Int
    )

    /**
     * InAppUpdateManagerImpl treats a null result as no update available.
     */
    suspend fun fetchAppUpdateInfo(): AppUpdateInfo?

    fun installState(): Flow<InstallState>

    suspend fun completeUpdate()
}
