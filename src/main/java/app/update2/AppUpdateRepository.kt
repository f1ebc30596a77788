/*
 * Source for app update state. It offers a Boolean status flow, an update info fetch that may
 * return null, and starting an update flow from an Activity with a type and request code, which
 * can throw SendIntentException. It also has progress and downloaded checks and an install step.
 */
package app.update2

import android.app.Activity
import android.content.IntentSender
import app.update3.AppUpdateInfo as UpdateInfo
import kotlinx.coroutines.flow.Flow

interface AppUpdateRepository {

    fun updateStatusFlow(): Flow<Boolean>

    suspend fun fetchUpdateInfo(): UpdateInfo?

    @Throws(IntentSender.SendIntentException::class)
    fun startUpdateFlow(appUpdateInfo: UpdateInfo, updateType: Int, activity: Activity, requestCode: Int)

    fun isUpdateInProgress(): Boolean

    suspend fun isUpdateDownloaded(): Boolean

    suspend fun installUpdate()
}
