package crypto

import android.util.Base64
import app.crypto.KeystoreCipher

/**
 * Encrypts short strings that the app keeps on the device (server addresses) with the key that
 * [KeystoreCipher] holds in the platform key store; the text form is Base64.
 */
class CryptoHelper private constructor() {

    fun encrypt(data: String): String =
        Base64.encodeToString(KeystoreCipher.encrypt(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    fun decrypt(data: String): String =
        String(KeystoreCipher.decrypt(Base64.decode(data, Base64.NO_WRAP)), Charsets.UTF_8)

    companion object {
        val instance: CryptoHelper by lazy { CryptoHelper() }
    }
}
