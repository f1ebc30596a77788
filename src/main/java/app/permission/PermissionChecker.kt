/*
 * Reports whether every listed Android runtime permission is currently granted to the given
 * context.
 */
package app.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionChecker {
    @JvmStatic
    fun hasPermissions(context: Context, vararg perms: String): Boolean {
        // With no permissions passed, all() is vacuously true, so this returns true.
        return perms.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }
}
