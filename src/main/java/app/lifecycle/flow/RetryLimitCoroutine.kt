package app.lifecycle.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ProducerScope

/**
 * Processes the request at most three times; after a processing run the coroutine waits until cancelled.
 */
fun ProducerScope<Any>.retryLimitCoroutine(react: CardRequest, processor: CardProcessor): suspend CoroutineScope.() -> Any = {
        if (processor.retryCount >= 3) {
            // Third attempt reached: return the no-data result instead of processing again.
            ResultWrapper(NoDataMarker)
        } else {
            // Counter is bumped before processing, so a failing run still counts toward the limit.
            ++processor.retryCount
            processor.process(react, this@retryLimitCoroutine)
            // Keeps the coroutine alive after processing; it ends only when cancelled.
            awaitCancellation()
        }
}
