/*
 * Preference store for a decoration id and a time offset in milliseconds, both defaulting to 0.
 */
package app.clock.prefs

import android.content.Context
import app.prefs.PreferenceDelegates

class ClockPrefs(context: Context) : PreferenceDelegates(context, "tgfsprgb14") {

    val fixedDecorationId: Int by IntPref("acnfdi", 0)

    fun getTimeDiff(): Long = getPrefs().getLong("stdf", 0L)

    /**
     * apply updates memory at once and writes to disk in the background.
     */
    fun setTimeDiff(diffMillis: Long) {
        getPrefs()
            .edit()
            .putLong("stdf", diffMillis)
            .apply()
    }

    companion object
}
