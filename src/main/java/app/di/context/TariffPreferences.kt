/*
 * Persists tariff ids in their own preference file: one Int through a delegated property and a set
 * of ids kept as strings.
 */
package app.di.context

import android.content.Context
import app.prefs.PreferenceDelegates

class TariffPreferences(context: Context): PreferenceDelegates(
    context,
    "tgftpds2"
) {

    var lastTariffId: Int by IntPref("kdti", -1)

    fun clear() = clearAll()

    /**
     * A missing key gives an empty set; entries that don't parse as Int are dropped and the rest
     * come back sorted ascending.
     */
    fun getTariffIds(): Set<Int> = prefs.getStringSet("kdftis", null)
        ?.mapNotNull { it.toIntOrNull() }
        ?.toSortedSet() ?: emptySet<Int>()

    /**
     * An empty set removes the key rather than storing an empty set, and reads treat both cases
     * the same.
     */
    fun setTariffIds(tariffIds: Set<Int>) = if (tariffIds.isNotEmpty()) {
        prefs.edit().putStringSet("kdftis", tariffIds.map { it.toString() }.toSet()).apply()
    } else {
        prefs.edit().remove("kdftis").apply()
    }

    companion object
}
