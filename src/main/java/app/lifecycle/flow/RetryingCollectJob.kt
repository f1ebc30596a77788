package app.lifecycle.flow

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ProducerScope

class RetryingCollectJob(
    private val retrier: Retrier,
    private val source: Source,
    private val input: ProducerScope<Any>
) {
    suspend operator fun invoke(): Any {
        // Gives up after three attempts and reports that there is no data.
        if (retrier.retries >= 3) {
            return ResultWrapper(NoDataMarker)
        }

        retrier.retries += 1
        retrier.retry(source, input)

        // Stays suspended until the surrounding scope is cancelled.
        awaitCancellation()
    }
}
