/*
 * Suspends until the flow completes, sending every value through a StateEmitter wrapping the
 * collector.
 */
package app.lifecycle.flow

import kotlinx.coroutines.flow.Flow

suspend fun Flow<*>.observeState(collector: StateCollector) {
    collect(StateEmitter(collector))
}
