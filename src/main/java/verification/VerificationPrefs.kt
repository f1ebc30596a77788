/*
 * Stores the verified user's phone, code and id through property delegates. Per-phone attempt
 * counters and timestamps are kept under keys built from the phone's digitsOnly() result.
 */
package verification

import android.content.Context
import app.android.extensions.digitsOnly
import app.prefs.PreferenceDelegates

class VerificationPrefs(context: Context) : PreferenceDelegates(context, "tgfathp") {

    var userPhone: String? by StringPref("phone")
    var userCode: String? by StringPref("ucd")
    var userId: Long by LongPref("utkid")

    fun clearAll() {
        clear()
    }

    /**
     * Returns 0 when nothing is stored. Phones that give equal digitsOnly() results share one
     * counter.
     */
    fun getAttemptCount(phone: String): Int {
        return prefs.getInt("scd_att_${phone.digitsOnly()}", 0)
    }

    fun getLastAttemptTime(phone: String): Long {
        return prefs.getLong("lscdt_${phone.digitsOnly()}", 0)
    }

    /**
     * True only when both phone and code are stored; userId is not checked.
     */
    fun isUserSaved(): Boolean {
        return userPhone != null && userCode != null
    }

    fun clearAttempts(phone: String) {
        prefs.edit().remove("scd_att_${phone.digitsOnly()}").apply()
    }

    fun saveAttemptCount(phone: String, attempt: Int) {
        prefs.edit().putInt("scd_att_${phone.digitsOnly()}", attempt).apply()
    }

    fun saveLastAttemptTime(phone: String, time: Long) {
        prefs.edit().putLong("lscdt_${phone.digitsOnly()}", time).apply()
    }
}
