package network.httpclient

import f60.e0_2
import f60.u_2
import request.body.RequestBuilder
import network.result.NetworkResult
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Installs an SSL context backed by the platform's default X509 trust manager. On any exception
 * the builder is returned unchanged.
 */
fun e0_2.a_2.configureSsl(): e0_2.a_2 {
        try {
            // Use the platform's default trust store
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            // first() throws if no X509 manager exists; the catch below absorbs it.
            val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()

            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            val socketFactory = sslContext.socketFactory
            U(socketFactory, trustManager)
    } catch (e: Exception) {
        }
        return this
    }

/**
 * func receives the whole result, success or error alike.
 */
fun <T, R> NetworkResult<T>.transform(func: (NetworkResult<T>) -> R): R = func(this)

/**
 * Plain params go through a and encoded params through b, in that order.
 */
fun RequestBuilder.toHeaders(): u_2.a_2 {
    val builder = u_2.a_2()
    for ((k, v) in params())
        builder.a(k, v)
    for ((k, v) in encodedParams())
        builder.b(k, v)
    return builder
}
