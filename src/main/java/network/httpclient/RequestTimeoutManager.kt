package network.httpclient

import f60.b0_2
import f60.e0_2
import f60.g0_2
import f60.i0_2
import f60.m_2
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit

object RequestTimeoutManager {

    /**
     * If a timeout is registered for this request's hashCode, it replaces three per-call timeouts.
     * Otherwise the client's 8000 ms defaults apply.
     */
    private class TimeoutInterceptor : b0_2 {
        override fun a(chain: b0_2.a_2): i0_2 {
            val request = chain.m()
            val t: Int? = synchronized(requestTimeout) {
                requestTimeout[request.hashCode()]?.toInt()
            }
            return if (t != null) chain
                    .d(t, TimeUnit.MILLISECONDS)
                    .b(t, TimeUnit.MILLISECONDS)
                    .a(t, TimeUnit.MILLISECONDS)
                    .e(request)
            else
                chain.e(request)
        }
    }

    private val connectionPool = m_2(0, 1L, TimeUnit.MILLISECONDS)
    /**
     * The client is built on first access, so configureSsl runs only once.
     */
    private val lazyClient: Lazy<e0_2> = lazy(::buildClient)

    val client: e0_2
        get() = lazyClient.value

    private fun buildClient() = e0_2.a_2()
            .f(8000, TimeUnit.MILLISECONDS)
            .V(8000, TimeUnit.MILLISECONDS)
            .R(8000, TimeUnit.MILLISECONDS)
            .e(8000, TimeUnit.MILLISECONDS)
            .S(false)
            .g(connectionPool)
            .a(RequestTimeoutManager.TimeoutInterceptor())
            .configureSsl()
            .c()

    /**
     * Keys are request hashCodes, so only requests with an equal hash match. Entries stay until
     * removeTimeout is called.
     */
    private val requestTimeout: MutableMap<Int, Long> = Collections.synchronizedMap(HashMap())

    fun removeTimeout(request: g0_2) {
        synchronized(requestTimeout) {
            requestTimeout.remove(request.hashCode())
        }
    }

    fun setTimeout(request: g0_2, timeoutMillis: Long) {
        synchronized(requestTimeout) {
            requestTimeout[request.hashCode()] = timeoutMillis
        }
    }
}
