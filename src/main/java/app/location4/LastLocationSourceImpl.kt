/*
 * Returns the last pick-up location saved in preferences as a LatLng, or null when none is stored.
 */
package app.location4

import app.settings.AppPreferences
import app.settings.toLatLng
import tgf.core.common.map.LatLng

class LastLocationSourceImpl(private val appPrefs: AppPreferences) : LastLocationSource {
    override fun getLastLocation(): LatLng? {
        return appPrefs.lastPickUpLocation?.toLatLng()
    }
}
