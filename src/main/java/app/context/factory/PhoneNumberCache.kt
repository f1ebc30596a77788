/*
 * Keeps one phone number in a named preference file, with read, write, single-key removal and a
 * full clear.
 */
package app.context.factory

import android.content.Context
import androidx.core.content.edit
import app.prefs.PreferenceDelegates

class PhoneNumberCache(context: Context) :
    PreferenceDelegates(context, "tgfprmp") {

    /**
     * Returns null when no number was stored.
     */
    fun getPhoneNumber(): String? = prefs.getString("spcn", null)

    fun setPhoneNumber(number: String) {
        // The androidx edit helper applies the change asynchronously by default.
        prefs.edit { putString("spcn", number) }
    }

    fun clear() {
        prefs.edit { remove("spcn") }
    }

    fun clearAll() {
        clearPreferences()
    }

    companion object
}
