/*
 * Persists the last server address and the custom endpoints as two string preferences, under keys
 * held as private constants in the companion object.
 */
package app.settings3

import android.content.Context
import app.prefs.PreferenceDelegates

class ServerPreferences(context: Context): PreferenceDelegates(context,"tgfsmngrprf") {
    var lastServerAddress by StringPref(lastServerAddressKey)
    var customEndPoints by StringPref(customEndPointsKey)

    companion object {
        private val lastServerAddressKey = "lsrv"
        private val customEndPointsKey = "csmep"
    }
}
