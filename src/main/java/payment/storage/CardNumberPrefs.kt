/*
 * Persists a single saved card number string in its own preference store, read through a nullable
 * property.
 */
package payment.storage

import android.content.Context
import app.prefs.PreferenceStore

/**
 * Stores the saved card number in preferences.
 */
class CardNumberPrefs(context: Context) : PreferenceStore(context, "tgfprmp") {
    /**
     * Null when nothing has been saved or after removeCardNumber.
     */
    val cardNumber: String?
        get() = prefs.getString(FIELD_CARD_NUMBER, null)

    /**
     * apply updates the in-memory value at once and writes to disk in the background, so a read
     * right after sees the new number.
     */
    fun saveCardNumber(number: String) {
        prefs.edit().putString(FIELD_CARD_NUMBER, number).apply()
    }

    fun removeCardNumber() {
        prefs.edit().remove(FIELD_CARD_NUMBER).apply()
    }

    fun reset() {
        clear()
    }

    companion object {
        private const val FIELD_CARD_NUMBER = "spcn"
    }
}
