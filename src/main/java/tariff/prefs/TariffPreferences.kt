/*
 * Keeps tariff data in its own preference store. It holds the last chosen tariff id, which reads
 * as -1 when unset, and a set of tariff ids stored as strings. When the ids are read back, entries
 * that are not numbers are dropped and the rest are returned sorted. reset wipes the whole store.
 */
package tariff.prefs

import android.content.Context
import app.prefs.PreferenceStore

class TariffPreferences(context: Context) : PreferenceStore(context, TariffPrefName) {

    /**
     * Хранилище последнего выбранного тарифа.
     */
    var lastTariffId: Int by IntPref(lastTariffIdPref, -1)

    fun reset() {
        clear()
    }

    /**
     * Список актуальных для приложения тарифов
     */
    fun getTariffIds(): Set<Int> = prefs
        .getStringSet(tariffIdsPref, null)
        ?.mapNotNull { it.toIntOrNull() }
        ?.toSortedSet()
        ?: emptySet()


    fun setTariffIds(tariffIds: Set<Int>) {
        // An empty set deletes the key instead of storing an empty set, so getTariffIds then
        // returns an empty set through its null fallback.
        if (tariffIds.isNotEmpty()) {
            prefs.edit().putStringSet(tariffIdsPref, tariffIds.map { it.toString() }.toSet()).apply()
        } else {
            prefs.edit().remove(tariffIdsPref).apply()
        }
    }

    private companion object {

        private const val TariffPrefName = "tgftpds2"

        private const val lastTariffIdPref = "kdti"

        private const val tariffIdsPref = "kdftis"

    }

}
