/*
 * Returns the last saved pick-up location from preferences as a LatLng, or null if none is saved.
 */
package location6

import app.settings.AppPreferences
import app.preferences.toLatLng
import tgf.core.common.map.LatLng

class PrefsLatLngProvider(
    private val appPrefs: AppPreferences
) : LatLngProvider {

    override fun getLatLng(): LatLng? = appPrefs.lastPickUpLocation?.toLatLng()
}
