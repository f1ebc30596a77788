/*
 * Checks whether the context holds every named permission, stopping at the first one not granted;
 * with no names it returns true.
 */
package app.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {

    @JvmStatic
    fun arePermissionsGranted(context: Context, vararg perms: String): Boolean {
        for (perm in perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
}
