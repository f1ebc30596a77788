/*
 * Holds the last server address and a custom endpoints string as nullable read-write properties
 * delegated to entries of one preference store, keyed by the private constants below.
 */
package prefs

import android.content.Context
import app.prefs.PreferenceStore

class ServerPrefs(context: Context) : PreferenceStore(context, "tgfsmngrprf") {

    private val lastServerAddressPref = StringPref(LAST_SERVER_ADDRESS_KEY)
    private val customEndPointsPref = StringPref(CUSTOM_END_POINTS_KEY)

    var lastServerAddress: String? by lastServerAddressPref
    var customEndPoints: String? by customEndPointsPref

    companion object {
        private const val LAST_SERVER_ADDRESS_KEY = "lsrv"
        private const val CUSTOM_END_POINTS_KEY = "csmep"
    }
}
