package app.lifecycle.flow

import g50.f_2
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps the payload in a FlowAction and hands it to the collector when the coroutine runs.
 */
fun applyScreenActionCoroutine(
    collector: f_2,
    action: FlowActionPayload,
): suspend CoroutineScope.() -> Unit = {
    collector.a(FlowAction(action))
}
