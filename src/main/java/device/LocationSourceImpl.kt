/*
 * Returns the last cached location from the system LocationManager, or null. It needs fine or
 * coarse location permission, then tries the GPS, network and passive providers in that order and
 * takes the first non-null fix.
 */
package device

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import utils.isPermissionGranted

class LocationSourceImpl : LocationSource2 {

    /**
     * A disabled provider yields null so the Elvis chain moves on to the next one; no new fix is
     * requested.
     */
    private fun LocationManager.lastKnownLocationOf(provider: String): Location? {
        return if (isProviderEnabled(provider)) {
            getLastKnownLocation(provider)
        } else {
            null
        }
    }

    @SuppressLint("MissingPermission")
    override fun getLocation(context: Context): Location? {
        // Any exception, such as a SecurityException, makes the method fall through to null.
        try {
            if (context.isPermissionGranted(ACCESS_FINE_LOCATION)
                || context.isPermissionGranted(ACCESS_COARSE_LOCATION)
            ) {
                val locationService = context.getSystemService(Context.LOCATION_SERVICE)
                if (locationService is LocationManager) {
                    return locationService.lastKnownLocationOf(LocationManager.GPS_PROVIDER)
                        ?: locationService.lastKnownLocationOf(LocationManager.NETWORK_PROVIDER)
                        ?: locationService.lastKnownLocationOf(LocationManager.PASSIVE_PROVIDER)
                }
            }
        } catch (ignore: Exception) {
        }

        return null
    }
}
