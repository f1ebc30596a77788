/*
 * Contract for a permission manager that owners register callbacks on, keyed by owner type. It
 * needs a FragmentActivity attached before it requests anything, and it reports through callbacks
 * and through a Flow of PermissionResult. The host has to forward onActivityResult to it.
 */
package app.permissions

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.Flow as CardsFlow
import app.location.status.Status2 as Status

interface PermissionsManager {
    /**
     * Identifies which screen a callback belongs to. unregister needs the same owner and callback
     * pair that was passed to register.
     */
    enum class PermissionOwnerType {
        MAIN_MAP,
        MAIN_FRAGMENT,
        AR_TRACKING,
        AUTH
    }

    // Subscribe/unsubscribe
    fun register(owner: PermissionOwnerType, callback: PermissionCallback)
    fun unregister(owner: PermissionOwnerType, callback: PermissionCallback)

    fun attachActivity(activity: FragmentActivity)
    fun observeState(): CardsFlow<PermissionResult>
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun requestPermission(requestCode: Int)
    fun showRationale(status: Status, requestCode: Int)

    // Checkers and cancels
    fun canRequest(): Boolean
    fun hasPermissions(): Boolean
    fun isDisabled(): Boolean
    fun isEnabled(): Boolean
    fun isPermanentlyDenied(): Boolean
    fun isGranted(): Boolean
    fun cancelRequest(requestCode: Int)
    fun cancelRequestCode(requestCode: Int)

    fun onDestroy()

    fun openSettings()
}
