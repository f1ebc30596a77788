/*
 * Stores per-card settings in a named preference store. Each key is a fixed prefix joined to the
 * card id, so each card gets its own entry.
 */
package app.di.factory

import android.content.Context
import app.prefs.PreferenceStore

class BankCardPreferences(context: Context) : PreferenceStore(context, "tgfbnkcp") {
    fun getBankName(cardId: String): String? = getPrefs().getString("bkn$cardId", null)

    fun isSberSpasiboEnabled(cardId: String): Boolean {
        return getPrefs().getBoolean("sbsps$cardId", false)
    }

    fun setSberSpasiboEnabled(cardId: String, isActive: Boolean) {
        getPrefs().edit().putBoolean("sbsps$cardId", isActive).apply()
    }

    public override fun clearAll() {
        clear()
    }
}
