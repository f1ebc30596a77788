package app.util2

import android.content.Context
import android.content.pm.PackageManager

/**
 * Проверяет, предоставлено ли приложению разрешение.
 *
 * @param permissionName Имя разрешения, чье наличие должно быть проверено.
 * @return true, если разрешение предоставлено, или false, если нет.
 */
fun Context.isPermissionGranted(permissionName: String): Boolean {
    // Only checks the current grant; a runtime permission can be revoked later.
    return checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED
}
