/*
 * Keeps a secret word per card in its own named preference store. Each key is a fixed prefix plus
 * the card id, and a missing word reads as null.
 */
package app.di.factory

import android.content.Context
import app.prefs.PreferenceStore

class SecretWordPreferences(context: Context) : PreferenceStore(context, "tgfbcsp") {
    fun getSecretWord(cardId: String): String? = getPrefs().getString("scw$cardId", null)

    fun setSecretWord(cardId: String, secretWord: String) {
        getPrefs().edit().putString("scw$cardId", secretWord).apply()
    }

    public override fun clearAll() {
        clear()
    }
}
