package spay.sdk.internal

class MetricSentLogger(
    val event: MetricEvent,
    val params: LinkedHashMap<String, String>
) : () -> Unit {
    fun logMetric() {
        // Params print in insertion order via LinkedHashMap.toString, e.g. {a=1, b=2}.
        mj0.a_2.a.q("METRIC SENT")
            .i("action : ${event.action.value()}, $params")
    }

    override fun invoke() {
        logMetric()
    }
}
