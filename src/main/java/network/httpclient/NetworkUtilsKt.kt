/*
 * Extension helpers for configuring OkHttp client builders, building form bodies from a
 * QueryBuilder and mapping a NetworkResult.
 */
package network.httpclient

import app.query.QueryBuilder
import okhttp3.FormBody
import okhttp3.OkHttpClient
import network.result.NetworkResult
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Installs a socket factory built from the first X509 trust manager of the platform's default
 * trust store; if any step throws, the builder is returned unchanged.
 */
fun OkHttpClient.Builder.configureSsl(): OkHttpClient.Builder {
        try {
            // Use the platform's default trust store
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()

            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            val socketFactory = sslContext.socketFactory
            sslSocketFactory(socketFactory, trustManager)
    } catch (e: Exception) {
        }
        return this
    }

fun <T, R> NetworkResult<T>.transform(func: (NetworkResult<T>) -> R): R = func(this)

/**
 * Plain parameters go through add, which URL-encodes them, while already encoded ones use
 * addEncoded so they are not encoded twice.
 */
fun QueryBuilder.toHeaders(): FormBody.Builder {
    val builder = FormBody.Builder()
    for ((k, v) in getAllParams())
        builder.add(k, v)
    for ((k, v) in getEncodedParams())
        builder.addEncoded(k, v)
    return builder
}
