/*
 * Keeps a per-phone attempt counter and a last timestamp in their own preference file, keyed by
 * hashPhone's output rather than the number itself. Reads return 0 when nothing is stored. Two
 * inputs share an entry only when they normalize and hash to the same string.
 */
package app.prefs5

import android.content.Context
import app.crypto.CryptoFacade
import app.phone.PhoneFormatter
import app.prefs.PreferenceStore

class ScdAttemptStore(context: Context) : PreferenceStore(context, "tgfathtmp5") {

    fun getScdAttempts(phone: String): Int {
        return prefs.getInt("scd_att_${hashPhone(phone)}", 0)
    }

    fun getLastScdTime(phone: String): Long {
        return prefs.getLong("lscdt_${hashPhone(phone)}", 0L)
    }

    /**
     * Removes only the counter; the stored last time stays until it is overwritten.
     */
    fun clearScdAttempts(phone: String) {
        prefs.edit().remove("scd_att_${hashPhone(phone)}").apply()
    }

    fun setScdAttempts(phone: String, attempt: Int) {
        prefs.edit().putInt("scd_att_${hashPhone(phone)}", attempt).apply()
    }

    fun setLastScdTime(phone: String, time: Long) {
        prefs.edit().putLong("lscdt_${hashPhone(phone)}", time).apply()
    }

    private fun hashPhone(phone: String): String {
        return CryptoFacade.HexCodec.md5Hex(PhoneFormatter.normalizeRussianPrefix(phone))
    }

    companion object {
    }
}
