/*
 * Shared OkHttp client with an 8-second default and timeouts for single requests. setTimeout
 * stores a value under the request's hashCode, and the interceptor applies it when that request
 * runs. Entries stay in the map until removeTimeout is called with the same request.
 */
package app.httpclient

import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object TimeoutHttpClient {

    /**
     * Zero idle connections and a 1 ms keep-alive, so connections are not kept for reuse.
     */
    private val connectionPool =
        ConnectionPool(0, 1L, TimeUnit.MILLISECONDS)

    /**
     * The client is built on first access to client, not when the object loads.
     */
    private val clientLazy = lazy { buildClient() }

    private const val defaultTimeoutMs = 8_000L

    private val requestTimeout = Collections.synchronizedMap(HashMap<Int, Long>())

    val client by clientLazy

    fun setTimeout(request: Request, timeoutMillis: Long) {
        synchronized(requestTimeout) {
            // Keyed by hashCode, so only a request with the same hash finds this value in
            // intercept.
            requestTimeout[request.hashCode()] = timeoutMillis
        }
    }

    fun removeTimeout(request: Request) {
        synchronized(requestTimeout) {
            requestTimeout.remove(request.hashCode())
        }
    }
    private class TimeoutInterceptor: Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val timeoutMs = synchronized(requestTimeout) {
                // The Long is narrowed to Int for the chain calls, so the stored value must fit in
                // an Int.
                requestTimeout[request.hashCode()]?.toInt()
            }

            // With no stored value, the request goes ahead with the client's default settings.
            return if (timeoutMs != null) {
                chain
                    .e(timeoutMs, TimeUnit.MILLISECONDS)
                    .c(timeoutMs, TimeUnit.MILLISECONDS)
                    .a(timeoutMs, TimeUnit.MILLISECONDS)
                    .proceed(request)
            } else {
                chain.proceed(request)
            }
        }
    }

    private fun buildClient(): OkHttpClient {
        // The 8000 ms default is passed to four of the builder calls.
        val timeoutMs = defaultTimeoutMs
        return OkHttpClient.Builder()
            .f(timeoutMs, TimeUnit.MILLISECONDS)
            .V(timeoutMs, TimeUnit.MILLISECONDS)
            .R(timeoutMs, TimeUnit.MILLISECONDS)
            .e(timeoutMs, TimeUnit.MILLISECONDS)
            .S(false)
            .connectionPool(connectionPool)
            .a(TimeoutInterceptor())
            .build()
    }
}
