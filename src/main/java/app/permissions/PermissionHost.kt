/*
 * Declares checks for grant, rationale and readiness, requests and cancellations keyed by an
 * integer request code, an activity attachment, and two ways to report outcomes: a flow of
 * PermissionResult and callbacks registered per screen.
 */
package app.permissions

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.order.status.Status2
import kotlinx.coroutines.flow.Flow

interface PermissionHost {

    fun isGranted(): Boolean

    fun isRationaleNeeded(): Boolean

    fun isStateReady(): Boolean

    fun checkPermissions()

    fun requestPermission(requestCode: Int)

    fun requestPermissionsFor(requestCode: Int)

    fun attachActivity(activity: FragmentActivity)

    fun hasPendingRequest(): Boolean

    fun dismissDialogs()

    fun isPermissionGranted(): Boolean

    fun cancelRequest(requestCode: Int)

    fun shouldShowRationale(): Boolean

    fun onPermissionResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    )

    fun handleStatus(
        status: Status2,
        requestCode: Int,
    )

    fun getStatusFlow(): Flow<PermissionResult>

    fun subscribe(
        owner: PermissionScreen,
        callback: PermissionCallback,
    )

    fun observe(
        owner: PermissionScreen,
        callback: PermissionCallback,
    )

    /**
     * Identifies which screen registers a callback in subscribe or observe.
     */
    enum class PermissionScreen {
        MAIN_MAP,
        MAIN_FRAGMENT,
        AR_TRACKING,
        AUTH
    }
}
