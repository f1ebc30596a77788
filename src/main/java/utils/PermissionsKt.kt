package utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Checks if App has System Permission
 */
fun Context.isPermissionGranted(permissionName: String) =
    checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED
