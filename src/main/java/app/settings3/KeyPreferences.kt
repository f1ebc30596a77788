/*
 * Stores a string key, its id and a validity timestamp in one preference store; the timestamp
 * defaults to 0.
 */
package app.settings3

import android.content.Context
import app.prefs.PreferenceDelegates

class KeyPreferences(context: Context): PreferenceDelegates(context, "ntwcavb") {
    var aesKey by StringPref("k")
    var aesKeyId by StringPref("ik")
    var aesKeyValidToTimestamp by LongPref("tk", 0)

    companion object
}
