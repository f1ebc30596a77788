/*
 * Provides one lazily built OkHttp client whose interceptor can override its 8000 ms connect, read
 * and write timeouts per request. Callers register a timeout with setTimeout before executing a
 * Request and drop it with removeTimeout; the interceptor looks the value up by the hashCode of
 * the request it receives.
 */
package network.httpclient

import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit

object RequestTimeoutManager {

    private class TimeoutInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val t: Int? = synchronized(requestTimeout) {
                requestTimeout[request.hashCode()]?.toInt()
            }
            return if (t != null) chain
                    .withConnectTimeout(t, TimeUnit.MILLISECONDS)
                    .withReadTimeout(t, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(t, TimeUnit.MILLISECONDS)
                    .proceed(request)
            else
                chain.proceed(request)
        }
    }

    /**
     * Keeps no idle connections and evicts after 1 ms, so connections are effectively not reused
     * between calls.
     */
    private val connectionPool = ConnectionPool(0, 1L, TimeUnit.MILLISECONDS)
    private val lazyClient: Lazy<OkHttpClient> = lazy(::buildClient)

    val client: OkHttpClient
        get() = lazyClient.value

    /**
     * callTimeout 0 disables the overall call deadline, and retryOnConnectionFailure(false) stops
     * OkHttp from retrying a failed connection on its own.
     */
    private fun buildClient() = OkHttpClient.Builder()
            .connectTimeout(8000, TimeUnit.MILLISECONDS)
            .writeTimeout(8000, TimeUnit.MILLISECONDS)
            .readTimeout(8000, TimeUnit.MILLISECONDS)
            .callTimeout(0, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .connectionPool(connectionPool)
            .addInterceptor(RequestTimeoutManager.TimeoutInterceptor())
            .configureSsl()
            .build()

    /**
     * Entries stay until removeTimeout is called; the explicit synchronized blocks keep each
     * lookup and update atomic.
     */
    private val requestTimeout: MutableMap<Int, Long> = Collections.synchronizedMap(HashMap())

    fun removeTimeout(request: Request) {
        synchronized(requestTimeout) {
            requestTimeout.remove(request.hashCode())
        }
    }

    fun setTimeout(request: Request, timeoutMillis: Long) {
        synchronized(requestTimeout) {
            requestTimeout[request.hashCode()] = timeoutMillis
        }
    }
}
