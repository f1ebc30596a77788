/*
 * Info-logs a sent metric, its action value followed by the params map, on each invoke.
 */
package spay.sdk.internal
import timber.log.Timber

class MetricSentLogger(
    val event: MetricEvent,
    val params: LinkedHashMap<String, String>
) : () -> Unit {
    fun logMetric() {
        Timber.tag("METRIC SENT")
            .i("action : ${event.action.value()}, $params")
    }

    override fun invoke() {
        logMetric()
    }
}
