package network.crypt

import android.util.Base64
import app.log.TaggedLogger
import app.network.crypto.ResponseProcessor
import app.payment.data.CryptoRepository
import app.query.QueryBuilder
import app.server.ServerManager
import app.settings3.KeyPreferences
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import crypto.CryptoUtils
import crypto.CryptoUtils.CardWordEncoder
import crypto.CryptoUtils.ZlibInflater
import crypto.RsaKeyPair
import model.EncryptionType
import model.EncryptionType.AES
import model.EncryptionType.NO
import model.EncryptionType.TURNOVERS
import java.io.IOException
import java.math.BigInteger
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.DataFormatException

class NetworkCrypto(
    private val cryptoRepository: CryptoRepository,
    private val prefs: KeyPreferences,
    private val logger: TaggedLogger
) : ResponseProcessor {
    class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Failures are already logged inside the key generation job
        }
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + ErrorHandler())
    private var keyDeferred: Deferred<Boolean>? = null
    private var prevKey: String? = null
    private var aesDisabledAt: Long = 0

    private var key: String? = prefs.aesKey
    private var keyId: String? = prefs.aesKeyId
    private var keyExpiry: Long = prefs.aesKeyValidToTimestamp
    private var aesEnabled = true
    private val decryptFailures = AtomicInteger(0)
    private val generateFailures = AtomicInteger(0)
    private val generating = AtomicBoolean(false)

    private suspend fun generateKey(): Boolean {
        if (generateFailures.get() >= 2) {
            generateFailures.set(0)
            disableAes()
            return false
        }
        if (generating.get()) {
            delay(250)
            if (hasValidKey()) return true
            val deferred = keyDeferred
            if (deferred != null) return deferred.await()
        }
        val deferred = keyDeferred
        if (deferred == null || !deferred.isActive) {
            if (!generating.getAndSet(true)) {
                logger.verbose("NetworkCrypto", "generateKey")
                keyDeferred = scope.async {
                    var success = false
                    try {
                        val keyPair = RsaKeyPair()
                        val response = cryptoRepository.generateAesKey(
                            modulus = keyPair.modulus().toString(),
                            publicExponent = keyPair.publicExponent().toString(),
                            privateExponent = keyPair.privateExponent().toString()
                        )
                        if (response.hasKey()) {
                            if (response.key.isNotEmpty() && response.keyId.isNotEmpty()) {
                                generateFailures.set(0)
                                val k = keyPair.decrypt(BigInteger(response.key))
                                setKey(CardWordEncoder.encode(k))
                                setKeyId(response.keyId)
                                setKeyExpiry(System.currentTimeMillis() + response.keyTtlSec * 1000)
                                logger.verbose("NetworkCrypto", "generateKey OK")
                                success = true
                            }
                            ServerManager.setCustomEndPoints(response.customEndPoints)
                        } else {
                            logger.verbose("NetworkCrypto", "generateKey Err")
                            generateFailures.incrementAndGet()
                        }
                    } catch (e: Throwable) {
                        logger.verbose("NetworkCrypto", "generateKey ${e.message}")
                    }
                    generating.set(false)
                    success
                }
            }
        }
        return keyDeferred!!.await()
    }

    private fun refreshAesEnabled(): Boolean {
        if (!aesEnabled) {
            if (aesDisabledAt == 0L || System.currentTimeMillis() - aesDisabledAt > keyTtlMillis) {
                aesEnabled = true
                logger.verbose("NetworkCrypto", "aesEnabled = true")
            }
        }
        return aesEnabled
    }

    private fun hasValidKey(): Boolean {
        return (key?.isNotEmpty() == true) && (keyId?.isNotEmpty() == true) && ((keyExpiry - System.currentTimeMillis()) > 0)
    }

    private fun setKey(value: String?) {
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
    override fun inflateResponse(response: String): String? {
        if (response.isPrefixed) {
            val raw = response.substring(2)
            val currentKey = key
            var inflated: String? = if (currentKey != null) {
                CryptoUtils.decrypt(currentKey, raw)
            } else {
                logger.verbose("NetworkCrypto", "key is null")
                null
            }
            if (inflated == null) {
                logger.verbose("NetworkCrypto", "trying prev key")
                inflated = prevKey?.let { CryptoUtils.decrypt(it, raw) }
            }
            if (inflated == null) {
                logger.verbose("NetworkCrypto", "can't decrypt")
                release()
                if (decryptFailures.incrementAndGet() >= 3) {
                    disableAes()
                    decryptFailures.set(0)
                }
                return null
            } else {
                decryptFailures.set(0)
            }
            return inflateResponse(inflated)
        } else if (response.startsWith("zlib")) {
            val r = response.split("|")
            if (r.size >= 4) {
                val rr = r[3].toByteArray(Charsets.UTF_8)
                val rrr = Base64.decode(rr, Base64.NO_WRAP)
                val inf = ZlibInflater.inflate(rrr) ?: return null
                return inflateResponse(inf)
            }
        }
        return response
    }

    override fun release() {
        setKey(null)
        setKeyId(null)
        setKeyExpiry(0L)
        logger.verbose("NetworkCrypto", "clearAesKey")
    }

    override suspend fun encrypt(body: QueryBuilder, encryption: EncryptionType): QueryBuilder {
        if (encryption == NO) {
            return body
        } else {
            val bodyString = body.toString()
            if (encryption == AES) {
                if (!refreshAesEnabled()) return body
                if (!hasValidKey()) {
                    if (!generateKey()) return body
                }
                if (!hasValidKey()) return body
                val key = key
                val keyId = keyId
                val encrypted = QueryBuilder()
                if (key == null || keyId == null) {
                    encrypted.encryption = TURNOVERS
                    encrypted.appendString(
                        "*", CryptoUtils.encodeTurnover(bodyString)
                    )
                } else {
                    val crypted = CryptoUtils.encrypt(key, bodyString)
                    if (crypted != null) {
                        encrypted.encryption = AES
                        encrypted.appendString("cr_key", keyId)
                        encrypted.appendString("cr_data", crypted)
                    } else {
                        encrypted.encryption = TURNOVERS
                        encrypted.appendString(
                            "*", CryptoUtils.encodeTurnover(bodyString)
                        )
                    }
                }
                return encrypted
            } else if (encryption == TURNOVERS) {
                val encrypted = QueryBuilder()
                encrypted.encryption = TURNOVERS
                encrypted.appendString(
                    "*", CryptoUtils.encodeTurnover(bodyString)
                )
                return encrypted
            }
            return body
        }
    }

    companion object {
        // Time after which AES is enabled again once it has been disabled
        private val keyTtlMillis = TimeUnit.MINUTES.toMillis(1)
    }
}
