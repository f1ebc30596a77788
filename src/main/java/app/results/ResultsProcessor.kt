/*
 * Routes results to subscribers by tag. Each collector of subscribe registers a handler holding
 * its tags and its own shared flow, and sendResult emits to every handler whose tags include the
 * sent tag.
 */
package app.results

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import java.util.Collections

object ResultsProcessor {
    private val handlers = Collections.synchronizedList<SubscriptionHandler>(ArrayList())

    /**
     * The handler is registered when collection starts and removed in finally when collection ends
     * or is cancelled.
     */
    fun subscribe(vararg tag: String): Flow<TaggedResult> = flow {
        val flow = MutableSharedFlow<TaggedResult>()
        val handler = SubscriptionHandler(arrayOf(*tag), flow)
        synchronized(handlers) { handlers.add(handler) }
        try {
            emitAll(flow)
        } finally {
            synchronized(handlers) { handlers.remove(handler) }
        }
    }

    /**
     * Matching flows are collected under the lock but emitted to outside it; with no matching
     * handler nothing is sent.
     */
    suspend fun sendResult(tag: String, result: ResultData) {
        synchronized(handlers) {
            handlers.filter { tag in it.tags }
                .map { it.flow }
        }.forEach { it.emit(TaggedResult(tag, result)) }
    }

    private class SubscriptionHandler(val tags: Array<String>, val flow: MutableSharedFlow<TaggedResult>)
}
