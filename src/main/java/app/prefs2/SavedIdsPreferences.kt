/*
 * Reads a stored set of saved ids from its own preference file, parsing each string to Int,
 * skipping unparseable entries and returning an empty set when nothing is stored.
 */
package app.prefs2

import android.content.Context
import app.prefs.PreferenceStore

class SavedIdsPreferences(context: Context) : PreferenceStore(context, PREF_FILENAME) {

    fun getSavedIds(): Set<Int> =
        prefs.getStringSet(KEY_SAVED_IDS, null)?.mapNotNull { it.toIntOrNull() }?.toSet() ?: emptySet()

    companion object {
        private const val PREF_FILENAME = "tgfofop4o"
        private const val KEY_SAVED_IDS = "of"
    }
}
