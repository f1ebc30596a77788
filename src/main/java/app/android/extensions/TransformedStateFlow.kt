/*
 * Adapts a getter and a flow into a StateFlow. Reading value calls the getter each time, while
 * each collection turns the flow into a StateFlow scoped to that collector.
 */
package app.android.extensions

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

internal class TransformedStateFlow<T>(
    private val getValue: () -> T,
    private val flow: Flow<T>
) : StateFlow<T> {

    /**
     * Always empty, so it never mirrors value.
     */
    override val replayCache = emptyList<T>()

    override val value: T
        get() = getValue()

    override suspend fun collect(collector: FlowCollector<T>): Nothing {
        coroutineScope {
            // Each collect call starts its own upstream collection and waits for its first
            // element.
            val stateFlow = flow.stateIn(this)
            stateFlow.collect(collector)
        }
    }
}
