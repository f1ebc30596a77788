package app.addresspicker.cache

import android.content.Context
import app.prefs.PreferenceDelegates

/**
 * Reads order ids kept as strings in their own preferences file.
 */
class OrderIdCache(context: Context) :
    PreferenceDelegates(context, "tgfofop4o") {

    // Entries that are not valid integers are skipped
    fun getOrderIds(): Set<Int> {
        // Gives an empty set when the key is missing. Non-numeric strings are dropped, and
        // duplicates collapse into one id.
        return getPrefs().getStringSet("of", null)?.mapNotNull { it.toIntOrNull() }?.toSet()
            ?: emptySet()
    }

    companion object
}
