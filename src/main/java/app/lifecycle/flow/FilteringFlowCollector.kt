/*
 * Forwards only those events whose content is a Failure to the wrapped collector, and drops all
 * other events.
 */
package app.lifecycle.flow

import kotlinx.coroutines.flow.FlowCollector

internal class FilteringFlowCollector(
    private val delegate: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not an Event throws ClassCastException here.
        val event = value as Event

        if (event.content is Failure) {
            delegate.emit(value)
        }
    }
}
