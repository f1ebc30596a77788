/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode, taking both the AES key and the IV
 * from one key string. encryptString turns text into NO_WRAP Base64 ciphertext through
 * encryptBytes. decryptString hands the Base64 text to decryptBase64, which decodes it and runs
 * decryptBytes. The string-level entry points catch every exception, print its stack trace and
 * return null, so callers get null for a bad key, bad Base64 or bad padding.
 */
package app.crypto

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.util.Arrays
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {
    // The IV is taken from the first 16 bytes of the key.
    fun encryptString(key: String, str: String) = try {
        // A key whose UTF-8 form is shorter than 16 bytes makes copyOfRange throw, and the catch
        // below turns that into null.
        val iv = Arrays.copyOfRange(key.toByteArray(Charsets.UTF_8), 0, 16)

        // The full key bytes become the AES key, so cipher.init accepts only 16, 24 or 32 byte
        // keys; a 20-byte key, for example, fails with InvalidKeyException and the call returns
        // null.
        Base64.encodeToString(
            encryptBytes(
                iv,
                key.toByteArray(Charsets.UTF_8),
                str.toByteArray(Charsets.UTF_8),
            ),
            Base64.NO_WRAP,
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    @Throws(
        UnsupportedEncodingException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        InvalidAlgorithmParameterException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
    )
    private fun encryptBytes(ivBytes: ByteArray, keyBytes: ByteArray, textBytes: ByteArray): ByteArray {
        val ivSpec = IvParameterSpec(ivBytes)
        val newKey = SecretKeySpec(keyBytes, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec)

        return cipher.doFinal(textBytes)
    }

    fun decryptString(key: String, str: String) = try {
        val iv = key.toByteArray(Charsets.UTF_8).copyOfRange(0, 16)

        // str goes in as the raw UTF-8 bytes of the Base64 text, and decryptBase64 does the
        // decoding.
        decryptBase64(
            iv,
            key.toByteArray(Charsets.UTF_8),
            str.toByteArray(Charsets.UTF_8),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    fun decryptBase64(iv: ByteArray, key: ByteArray, data: ByteArray) = try {
        // Decoding uses NO_WRAP to match encryptString, and the plaintext bytes are read back as
        // UTF-8.
        val s = String(decryptBytes(iv, key, android.util.Base64.decode(data, android.util.Base64.NO_WRAP)), Charsets.UTF_8)
        s
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    @Throws(
        UnsupportedEncodingException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        NoSuchProviderException::class,
        InvalidKeyException::class,
        InvalidAlgorithmParameterException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
    )
    fun decryptBytes(ivBytes: ByteArray, keyBytes: ByteArray, textBytes: ByteArray): ByteArray {
        val ivSpec = IvParameterSpec(ivBytes)
        val newKey = SecretKeySpec(keyBytes, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec)
        return cipher.doFinal(textBytes)
    }
}
