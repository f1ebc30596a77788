/*
 * Encrypts and decrypts bytes with an AES/CBC/PKCS7 key kept in the Android Keystore under one
 * alias, and creates that key when it is first needed. encrypt and decrypt share one lock, so
 * calls run one at a time, and each call loads the key through loadKey and builds a fresh Cipher.
 * The two are tied by the blob format: encrypt puts the IV in front, and decrypt splits it off at
 * the cipher's block size.
 */
package app.crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

object KeystoreCipher {
    private val lock = Any()

    // Output is the generated IV followed by the ciphertext.
    fun encrypt(bytes: ByteArray): ByteArray = synchronized(lock) {
        val cipher = getCipher()
        cipher.init(Cipher.ENCRYPT_MODE, loadKey())
        // No IV was passed to init, so the cipher chose one, and it must travel with the
        // ciphertext for decrypt to work.
        val iv = cipher.iv
        val doFinal = cipher.doFinal(bytes)
        iv!! + doFinal!!
    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableEntryException::class,
        CertificateException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    fun decrypt(bytes: ByteArray): ByteArray = synchronized(lock) {
        val cipher = getCipher()
        // For AES the block size is 16, so the first 16 bytes are the IV; input shorter than that
        // makes copyOfRange throw.
        val iv = bytes.copyOfRange(0, cipher.blockSize)
        val data = bytes.copyOfRange(cipher.blockSize, bytes.size)
        cipher.init(Cipher.DECRYPT_MODE, loadKey(), IvParameterSpec(iv))
        cipher.doFinal(data)
    }

    private val keyAlgorithm = KeyProperties.KEY_ALGORITHM_AES
    private val cipherModes = KeyProperties.BLOCK_MODE_CBC
    private val padding = KeyProperties.ENCRYPTION_PADDING_PKCS7
    private const val ansiCipher = "AES/CBC/PKCS7Padding"

    private const val secretKeyAlias = "tgfSecret"
    private const val androidKeyStore = "AndroidKeyStore"

    // Reuses the stored key, or generates a new one when none is present.
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableEntryException::class,
        CertificateException::class,
    )
    private fun loadKey(): SecretKey {
        val keyStore = KeyStore.getInstance(androidKeyStore)
        // load(null) initialises the AndroidKeyStore instance, which must happen before entries
        // can be read.
        keyStore.load(null)
        val entry = keyStore.getEntry(secretKeyAlias, null)
        val secretKeyEntry = if (entry is KeyStore.SecretKeyEntry) entry else null

        // A missing entry, or one that is not a secret key, leads to a new key being generated
        // under the same alias.
        return (secretKeyEntry?.secretKey ?: generateKey2())
    }

    @Throws(InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class)
    private fun generateKey2(): SecretKey {
        val keyGenerator = KeyGenerator.getInstance(keyAlgorithm)
        // The block mode and padding must match the ansiCipher transformation, because the key can
        // be used only with the modes and paddings listed here.
        val keyGenSpec = KeyGenParameterSpec
            .Builder(secretKeyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(cipherModes)
            .setEncryptionPaddings(padding)
            .build()
        keyGenerator.init(keyGenSpec)
        return keyGenerator.generateKey()
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    private fun getCipher(): Cipher = Cipher.getInstance(ansiCipher)
}
