/*
 * Exposes an AES key, its id and a valid-to timestamp as read-write properties delegated to
 * entries of one preference store; the timestamp entry is given 0L as default.
 */
package prefs

import android.content.Context
import app.prefs.PreferenceStore

class EncryptedPrefs(context: Context) : PreferenceStore(context, "ntwcavb") {

    private val aesKeyPref = StringPref("k")
    private val aesKeyIdPref = StringPref("ik")
    private val validToPref = LongPref("tk", 0L)

    var aesKey: String? by aesKeyPref
    var aesKeyId: String? by aesKeyIdPref
    var aesKeyValidToTimestamp: Long by validToPref

    companion object
}
