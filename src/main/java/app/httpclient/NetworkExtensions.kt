/*
 * Helpers for OkHttp and result handling: TLS setup with the platform trust manager, applying a
 * function to a result, and copying query parameters into a form builder.
 */
package app.httpclient

import app.query.QueryBuilder
import okhttp3.FormBody
import okhttp3.OkHttpClient
import result.Result2
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Uses the first X509 trust manager from the default factory, initialised with the platform key
 * store, in an "SSL" context. If any step throws, the builder is returned unchanged.
 */
fun OkHttpClient.Builder.trustAllCertificates(): OkHttpClient.Builder {
    try {
        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManager = trustManagerFactory.trustManagers
            .filterIsInstance<X509TrustManager>()
            .first()

        // Install the platform trust manager
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())

        // Create an ssl socket factory with the platform trust manager
        val sslSocketFactory = sslContext.socketFactory

        sslSocketFactory(sslSocketFactory, trustManager)
    } catch (e: Exception) {
        // Ignore
    }
    return this
}

/**
 * Passes the result itself to func and returns func's value, so a chain can end in a
 * transformation.
 */
fun <T, R> Result2<T>.applyTo(func: (Result2<T>) -> R): R {
    return func.invoke(this)
}

/**
 * Adds allUnsafeParams first and allParams after, each through its own builder call, and returns
 * the builder without building it.
 */
fun QueryBuilder.toHeaders(): FormBody.Builder {
    val headersBuilder = FormBody.Builder()
    for (param in allUnsafeParams) {
        headersBuilder.a(param.key, param.value)
    }
    for (param in allParams) {
        headersBuilder.b(param.key, param.value)
    }

    return headersBuilder
}
