/*
 * Encodes outgoing request bodies and decodes server responses, with AES under a key agreed
 * through a Diffie-Hellman exchange and a Base64 form used when no key is available. encodeBody
 * checks that AES is enabled, starts a key exchange through generateKey when the key is missing or
 * expired, and then encrypts. decodeResponse strips the "~=" and "zlib" wrappers, calling itself
 * again on each result. The key, its id and its expiry are stored both in fields and in
 * EncryptedPrefs. Repeated exchange or decryption failures turn AES off, and refreshAesEnabled
 * turns it back on a minute later.
 */
package network.crypt

import android.util.Base64
import app.crypto.CryptoFacade
import app.crypto.DiffieHellman
import app.network.codec.BodyCodec
import app.requests.CryptoRepository
import app.query.QueryBuilder
import app.server.ServerManager
import prefs.EncryptedPrefs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import calculation.modes.CalculationMode
import calculation.modes.CalculationMode.AES
import calculation.modes.CalculationMode.NO
import calculation.modes.CalculationMode.TURNOVERS
import logging.Logger
import java.io.IOException
import java.math.BigInteger
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.DataFormatException

class NetworkCrypto(
    private val cryptoRepository: CryptoRepository,
    private val prefs: EncryptedPrefs,
    private val logger: Logger
) : BodyCodec {
    /**
     * Installed in the scope so that an exception escaping a key job is swallowed instead of
     * reaching the default handler.
     */
    class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Failures are already logged inside the key generation job
        }
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + ErrorHandler())
    /**
     * The single shared key-exchange job; concurrent callers await it rather than each starting
     * their own.
     */
    private var keyDeferred: Deferred<Boolean>? = null
    /**
     * The key in use before the last setKey, tried when the current key cannot decrypt a response.
     */
    private var prevKey: String? = null
    /**
     * When AES was last disabled; zero means the one-minute wait is skipped.
     */
    private var aesDisabledAt: Long = 0

    /**
     * Loaded from prefs at construction, so a key saved in an earlier run is reused until it
     * expires.
     */
    private var key: String? = prefs.aesKey
    private var keyId: String? = prefs.aesKeyId
    private var keyExpiry: Long = prefs.aesKeyValidToTimestamp
    private var aesEnabled = true
    private val decryptFailures = AtomicInteger(0)
    private val generateFailures = AtomicInteger(0)
    private val generating = AtomicBoolean(false)

    private suspend fun generateKey(): Boolean {
        // Only non-OK responses count here; a thrown exception does not. After two failed
        // exchanges, the next call disables AES and clears the counter instead of trying again.
        if (generateFailures.get() >= 2) {
            generateFailures.set(0)
            disableAes()
            return false
        }
        // Another exchange is running, so wait briefly and reuse its key or join its job.
        if (generating.get()) {
            delay(250)
            if (hasValidKey()) return true
            val deferred = synchronized(this) { keyDeferred }
            if (deferred != null) return deferred.await()
        }
        // Under the lock, a new job starts only when none is active and the generating flag was
        // clear; otherwise the existing job is returned.
        val pending = synchronized(this) {
        val deferred = keyDeferred
        if (deferred == null || !deferred.isActive) {
            if (!generating.getAndSet(true)) {
                logger.log("NetworkCrypto", "generateKey")
                keyDeferred = scope.async {
                    var success = false
                    try {
                        // Diffie-Hellman: g, p and A go out, the server answers with its B.
                        val keyPair = DiffieHellman()
                        val response = cryptoRepository.generateAesKey(
                            g = keyPair.getGenerator().toString(),
                            p = keyPair.getModulus().toString(),
                            A = keyPair.getPublicKey().toString()
                        )
                        if (response.isOk) {
                            if (response.baseUrl.isNotEmpty() && response.keyId.isNotEmpty()) {
                                generateFailures.set(0)
                                // The server's public value arrives in baseUrl and is parsed as a
                                // decimal BigInteger.
                                val k = keyPair.computeSharedSecret(BigInteger(response.baseUrl))
                                // AES-256 key: the md5 hex (32 chars) of the shared secret.
                                setKey(CryptoFacade.HexCodec.md5Hex(k))
                                setKeyId(response.keyId)
                                // For example, keyTtlSec = 3600 gives an expiry 3,600,000 ms from
                                // now.
                                setKeyExpiry(System.currentTimeMillis() + response.keyTtlSec * 1000)
                                logger.log("NetworkCrypto", "generateKey OK")
                                success = true
                            }
                            // Endpoints are applied on any OK response, even one that lacks key
                            // fields.
                            ServerManager.setCustomEndPoints(response.customEndPoints)
                        } else {
                            logger.log("NetworkCrypto", "generateKey Err")
                            generateFailures.incrementAndGet()
                        }
                    } catch (e: Throwable) {
                        logger.log("NetworkCrypto", "generateKey ${e.message}")
                    }
                    // Reached on every path, because the catch handles any Throwable, so the flag
                    // never stays set.
                    generating.set(false)
                    success
                }
            }
        }
        keyDeferred
        }
        return pending!!.await()
    }

    private fun refreshAesEnabled(): Boolean {
        if (!aesEnabled) {
            // Example: AES disabled at time T with a one-minute TTL is enabled again by the first
            // call after T + 60,000 ms.
            if (aesDisabledAt == 0L || System.currentTimeMillis() - aesDisabledAt > keyTtlMillis) {
                aesEnabled = true
                logger.log("NetworkCrypto", "aesEnabled = true")
            }
        }
        return aesEnabled
    }

    private fun hasValidKey(): Boolean {
        // Valid only when the key and id are non-empty and the expiry is still in the future.
        return (key?.isNotEmpty() == true) && (keyId?.isNotEmpty() == true) && ((keyExpiry - System.currentTimeMillis()) > 0)
    }

    private fun setKey(value: String?) {
        // Keeping the replaced key lets responses encrypted before a new exchange still be
        // decoded.
        prevKey = key
        key = value
        prefs.aesKey = value
    }

    private fun setKeyId(value: String?) {
        keyId = value
        prefs.aesKeyId = value
    }

    private fun setKeyExpiry(value: Long) {
        keyExpiry = value
        prefs.aesKeyValidToTimestamp = value
    }

    fun disableAes() {
        aesEnabled = false
        aesDisabledAt = System.currentTimeMillis()
    }

    private val String.isPrefixed get() = startsWith("~=")

    @Throws(IOException::class, DataFormatException::class)
    override fun decodeResponse(response: String?): String? {
        if (response == null) return null
        if (response.isPrefixed) {
            // The two-character "~=" marker is removed before decryption.
            val raw = response.substring(2)
            val currentKey = key
            var inflated: String? = if (currentKey != null) {
                CryptoFacade.decrypt(currentKey, raw)
            } else {
                logger.log("NetworkCrypto", "key is null")
                null
            }
            if (inflated == null) {
                logger.log("NetworkCrypto", "trying prev key")
                inflated = prevKey?.let { CryptoFacade.decrypt(it, raw) }
            }
            if (inflated == null) {
                logger.log("NetworkCrypto", "can't decrypt")
                // Clearing the key makes the next AES request run a new exchange.
                reset()
                // Three decryption failures in a row disable AES; any success resets the count.
                if (decryptFailures.incrementAndGet() >= 3) {
                    disableAes()
                    decryptFailures.set(0)
                }
                return null
            } else {
                decryptFailures.set(0)
            }
            // The plaintext may itself be a zlib-wrapped string, so it is decoded again.
            return decodeResponse(inflated)
        } else if (response.startsWith("zlib")) {
            // Expects "zlib|x|y|payload": the fourth field is Base64 that is decompressed and
            // decoded again. With fewer fields, the string is returned unchanged.
            val r = response.split("|")
            if (r.size >= 4) {
                val rr = r[3].toByteArray(Charsets.UTF_8)
                val rrr = Base64.decode(rr, Base64.NO_WRAP)
                val inf = CryptoFacade.Compressor.decompress(rrr) ?: return null
                return decodeResponse(inf)
            }
        }
        return response
    }

    override fun reset() {
        // setKey(null) moves the cleared key into prevKey, so the fallback decryption still has
        // it.
        setKey(null)
        setKeyId(null)
        setKeyExpiry(0L)
        logger.log("NetworkCrypto", "clearAesKey")
    }

    override suspend fun encodeBody(body: QueryBuilder, encryption: CalculationMode?): QueryBuilder {
        if (encryption == null || encryption == NO) {
            return body
        } else {
            val bodyString = body.toString()
            if (encryption == AES) {
                // When AES is off or no key can be obtained, the body is sent without any
                // encoding.
                if (!refreshAesEnabled()) return body
                if (!hasValidKey()) {
                    if (!generateKey()) return body
                }
                if (!hasValidKey()) return body
                // Local copies keep the null check and the encryption working on the same values
                // even if another coroutine replaces the fields.
                val key = key
                val keyId = keyId
                val encrypted = QueryBuilder()
                if (key == null || keyId == null) {
                    encrypted.encryption = TURNOVERS
                    encrypted.appendString(
                        "*", encodeTurnover(bodyString)
                    )
                } else {
                    val crypted = CryptoFacade.encrypt(key, bodyString)
                    if (crypted != null) {
                        encrypted.encryption = AES
                        // The server is sent the key id together with the ciphertext.
                        encrypted.appendString("cr_key", keyId)
                        encrypted.appendString("cr_data", crypted)
                    } else {
                        // If encryption fails, the body falls back to the Base64 form under "*".
                        encrypted.encryption = TURNOVERS
                        encrypted.appendString(
                            "*", encodeTurnover(bodyString)
                        )
                    }
                }
                return encrypted
            } else if (encryption == TURNOVERS) {
                val encrypted = QueryBuilder()
                encrypted.encryption = TURNOVERS
                encrypted.appendString(
                    "*", encodeTurnover(bodyString)
                )
                return encrypted
            }
            // Any other mode leaves the body unchanged.
            return body
        }
    }

    /** The keyless form: the body as Base64 of its UTF-8 bytes. */
    private fun encodeTurnover(body: String): String = CryptoFacade.encodeBase64(body)

    companion object {
        // Time after which AES is enabled again once it has been disabled
        private val keyTtlMillis = TimeUnit.MINUTES.toMillis(1)
    }
}
