/*
 * Wraps the platform app-update calls: starting an update flow from an activity, fetching update
 * info, streaming install states and finishing an update.
 */
package app.update

import android.app.Activity
import android.content.IntentSender
import app.update3.AppUpdateInfo
import app.update3.InstallState
import kotlinx.coroutines.flow.Flow

interface AppUpdateDelegate {

    @Throws(IntentSender.SendIntentException::class)
    fun startUpdate(appUpdateInfo: AppUpdateInfo, updateType: Int, activity: Activity, requestCode: Int)

    suspend fun fetchUpdateInfo(): AppUpdateInfo?

    fun installStateFlow(): Flow<InstallState>

    suspend fun completeUpdate2()

}
