/*
 * Exports the platform's default trusted root certificates as one byte array of concatenated PEM
 * blocks. The default TrustManagerFactory is initialised with a null KeyStore so it uses the
 * system trust store, and every issuer accepted by each X509TrustManager is written out as one
 * block. Any exception is logged and makes the whole result null rather than a partial bundle.
 */
package ru.alneria.sdk

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SslCertificatesHelper {
    /** Собирает системные корневые сертификаты в один PEM-блок; при ошибке возвращает null. */
    @JvmStatic
    fun getCertificates(): ByteArray? {
        val begin = "-----BEGIN CERTIFICATE-----\n".toByteArray()
        val end = "\n-----END CERTIFICATE-----\n".toByteArray()
        val outputStream = ByteArrayOutputStream()
        return try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            var loadedCount = 0
            for (trustManager in trustManagerFactory.trustManagers) {
                if (trustManager is X509TrustManager) {
                    for (acceptedIssuer in trustManager.getAcceptedIssuers()) {
                        outputStream.write(begin)
                        // NO_WRAP keeps each certificate on a single Base64 line, and each block
                        // ends with a newline so the next block starts cleanly.
                        outputStream.write(Base64.encode(acceptedIssuer.encoded, Base64.NO_WRAP))
                        outputStream.write(end)
                        loadedCount++
                    }
                }
            }
            Logger.i("Loading $loadedCount system certificates")
            outputStream.toByteArray()
        } catch (e: Exception) {
            Logger.e("Failed to load system certificates", e)
            null
        }
    }
}
