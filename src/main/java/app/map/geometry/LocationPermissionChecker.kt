/*
 * Reports whether the app holds location permission, asking Android for both the fine and the
 * coarse grant.
 */
package app.map.geometry

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object LocationPermissionChecker {
    fun hasLocationPermission(context: Context): Boolean {
        // The result is true only when both checks return PERMISSION_GRANTED, and the coarse check
        // is skipped once fine is denied.
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
    }
}
