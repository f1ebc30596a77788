package app.lifecycle.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps the payload in a FlowAction and hands it to the collector when the coroutine runs.
 */
fun applyScreenActionCoroutine(
    collector: Flow,
    action: FlowActionPayload,
): suspend CoroutineScope.() -> Unit = {
    collector.a(FlowAction(action))
}
