/*
 * Turns the map's my-location layer on or off, but only when location permission is held.
 */
package app.map

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import listeners.Releasable
import map.geometry.LocationPermissionChecker

class MyLocationController(private val appContext: Context, private val googleMap: GoogleMap) : Releasable {
  /**
   * Returns false and leaves the map untouched when permission is missing, and true once the flag
   * is set.
   */
  fun setMyLocationEnabled(enabled: Boolean): Boolean {
    if (!LocationPermissionChecker.hasLocationPermission(appContext)) return false
    googleMap.isMyLocationEnabled = enabled
    return true
  }
}
