/*
 * Returns a coroutine block that, when launched, emits the payload wrapped in a FlowAction to the
 * given collector.
 */
package app.lifecycle.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CoroutineScope

fun applyScreenActionCoroutine(
    collector: FlowCollector<FlowAction>,
    action: FlowActionPayload,
): suspend CoroutineScope.() -> Unit = {
    collector.emit(FlowAction(action))
}
