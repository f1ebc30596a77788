package app.results

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.Flow
import java.util.Collections

object ResultsProcessor {
    /**
     * The explicit lock is still needed for iteration.
     */
    private val handlers = Collections.synchronizedList<SubscriptionHandler>(ArrayList())

    fun subscribe(vararg tag: String): Flow<TaggedResult> {
        val flow = MutableSharedFlow<TaggedResult>()
        synchronized(handlers) { handlers.add(SubscriptionHandler(arrayOf(*tag), flow)) }
        return flow
    }

    suspend fun sendResult(tag: String, result: ResultData) {
        // Matching flows are collected under the lock and emitted outside it, because emit
        // suspends.
        synchronized(handlers) {
            handlers.filter { tag in it.tags }
                .map { it.flow }
        }.forEach { it.emit(TaggedResult(tag, result)) }
    }

    private class SubscriptionHandler(val tags: Array<String>, val flow: MutableSharedFlow<TaggedResult>)
}
