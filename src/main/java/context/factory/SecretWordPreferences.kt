/*
 * Keeps one secret word per card id in its own shared-preferences store; setting it again for the
 * same card overwrites the old word, and a card with none reads as null.
 */
package context.factory

import android.content.Context
import app.prefs.PreferenceDelegates

internal class SecretWordPreferences(
    context: Context
) : PreferenceDelegates(
    context = context,
    name = "tgfbcsp"
) {

    companion object {
        private const val KEY_SECRET_WORD = "scw"
    }

    fun getSecretWord(cardId: String): String? = prefs.getString(KEY_SECRET_WORD + cardId, null)

    fun setSecretWord(cardId: String, secretWord: String) {
        prefs.edit()
            .putString(KEY_SECRET_WORD + cardId, secretWord)
            .apply()
    }

    fun clearStorage() {
        clearAll()
    }
}
