/*
 * Global store of response handlers, plus a one-time hook that initialises the shared Cache.
 */
package app.httpclient

import android.content.Context
import app.cache.Cache
import java.util.ArrayList
import java.util.Collections

object ResponseHandlerRegistry {

    private var initialized = false
    /**
     * The list is synchronized, yet getResponseHandlers returns it as it is, so callers that
     * iterate it should hold its lock.
     */
    private val responseHandlers =
        Collections.synchronizedList(ArrayList<ResponseHandler>())

    fun init(context: Context) {
        // Sets the flag and initialises Cache with the given context.
        initialized = true
        Cache.init(context)
    }

    fun addResponseHandler(handler: ResponseHandler) {
        synchronized(responseHandlers) {
            responseHandlers.add(handler)
        }
    }

    fun getResponseHandlers(): List<ResponseHandler> = responseHandlers
}
