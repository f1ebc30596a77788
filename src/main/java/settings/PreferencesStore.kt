/*
 * Persists two values in its own named preference file: a fixed decoration id exposed as an int
 * property defaulting to 0, and a long millisecond difference defaulting to 0.
 */
package settings

import android.content.Context
import app.prefs.PreferenceStore

class PreferencesStore(context: Context) : PreferenceStore(context, PREF_STORE_NAME) {

    companion object {
        private const val PREF_STORE_NAME = "tgfsprgb14"
    }

    private val fixedDecorationIdPref = IntPref("acnfdi", 0)

    var fixedDecorationId by fixedDecorationIdPref

    fun getStoredDiffMillis(): Long {
        return prefs.getLong("stdf", 0L)
    }

    /**
     * apply makes the value readable at once but writes it to disk in the background.
     */
    fun setStoredDiffMillis(diffMillis: Long) {
        prefs.edit().putLong("stdf", diffMillis).apply()
    }
}
