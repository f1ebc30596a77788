/*
 * Stores per-card values in its own shared-preferences store, keying each entry as a fixed prefix
 * plus the card id so one store holds many cards. A card with no entry reads as null for the
 * number and false for the SBP flag.
 */
package context.factory

import android.content.Context
import app.prefs.PreferenceDelegates

internal class BankCardPreferences(
    context: Context
) : PreferenceDelegates(
    context = context,
    name = "tgfbnkcp"
) {

    companion object {
        private const val KEY_BINDING_NUMBER = "bkn"
        private const val KEY_SBP_SUBSCRIPTION = "sbsps"
    }

    fun getBankCardNumber(cardId: String): String? =
        prefs.getString(KEY_BINDING_NUMBER + cardId, null)

    fun isSbpEnabled(cardId: String): Boolean =
        prefs.getBoolean(KEY_SBP_SUBSCRIPTION + cardId, false)

    fun setSbpEnabled(cardId: String, flag: Boolean) {
        prefs.edit()
            .putBoolean(KEY_SBP_SUBSCRIPTION + cardId, flag)
            .apply()
    }

    /**
     * Removes every entry for every card in this store, not just one card's keys.
     */
    fun clearStorage() {
        clearAll()
    }
}
