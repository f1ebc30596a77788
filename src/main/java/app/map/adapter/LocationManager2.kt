/*
 * Turns the map's my-location layer on or off, but only when LocationPermissionChecker reports
 * location permission for the app context.
 */
package app.map.adapter

import android.content.Context
import app.common.callback.Releasable
import app.map.geometry.LocationPermissionChecker
import com.google.android.gms.maps.GoogleMap

class LocationManager2(
    private val appContext: Context,
    private val googleMap: GoogleMap
) : Releasable {

    /**
     * Returns false without touching the map when permission is missing. true means the flag was
     * applied.
     */
    fun setMyLocationEnabled(isEnabled: Boolean): Boolean {
        if (LocationPermissionChecker.hasLocationPermission(appContext)) {
            googleMap.isMyLocationEnabled = isEnabled
            return true
        }
        return false
    }
}
