/*
 * Persists a city id, defaulting to -1, and a nullable service id through delegated preference
 * properties.
 */
package app.providers

import android.content.Context
import app.prefs.PreferenceDelegates

class RspSettings(context: Context) : PreferenceDelegates(context, "tgfrsp1") {

    var cityId: Int by IntPref("cid", -1)
    var serviceId: String? by StringPref("sid")

    fun clearSettings() {
        clearAll()
    }
}
