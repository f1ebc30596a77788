/*
 * Process-wide holder of response handlers; init sets up the shared ResponseCache with the given
 * Context, and handlers are appended while holding the list's own lock.
 */
package network.httpclient

import android.content.Context
import cache.ResponseCache
import java.util.Collections

object ResponseHandlerRegistry {
    val responseHandlers = Collections.synchronizedList(mutableListOf<ResponseHandler>())

    private var initialized = false

    fun init(context: Context) {
        initialized = true
        ResponseCache.init(context)
    }

    fun addResponseHandler(handler: ResponseHandler) {
        synchronized(responseHandlers) {
            responseHandlers.add(handler)
        }
    }
}
