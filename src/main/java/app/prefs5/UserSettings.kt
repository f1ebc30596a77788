/*
 * Holds the user's phone, code and id as preference-backed properties, with the code kept through
 * EncryptedStringPref under a newer key than the old StringPref one. hasCredentials needs both
 * phone and code to be set.
 */
package app.prefs5

import android.content.Context
import app.prefs.PreferenceStore

class UserSettings(context: Context) : PreferenceStore(context, "tgfathp") {

    private val userPhoneDelegate = StringPref("phone")
    private val userCodeDelegate = EncryptedStringPref("ucd2")
    private val userIdDelegate = LongPref("utkid")
    private val oldUserCodeDelegate = StringPref("ucd")

    var userPhone: String? by userPhoneDelegate
    var userCode: String? by userCodeDelegate
    var userId: Long by userIdDelegate
    private var oldUserCode by oldUserCodeDelegate

    /**
     * Runs on every construction; after one copy the old key is null, so later instances skip it.
     */
    init {
        // Moves a code stored under the old key to the new one.
        if (oldUserCode != null && userCode == null) {
            userCode = oldUserCode
            oldUserCode = null
        }
    }

    fun clearSession() {
        clearAll()
    }

    fun hasCredentials(): Boolean = userPhone != null && userCode != null

    companion object {
    }
}
