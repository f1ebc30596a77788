/*
 * Key-value storage backed by a private SharedPreferences file named by SP_NAME; contains reports
 * whether a key has been stored there.
 */
package app.lifecycle.flow

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesStorage(context: Context) : KeyValueStorage {
    override val preferences: SharedPreferences =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    override fun contains(key: String): Boolean = preferences?.contains(key) ?: false

    companion object {
        private const val SP_NAME = "SPAY_SDK_DATA"
    }
}
