/*
 * Runs a LifecycleBlock built from the StateFlow and handler each time the host reaches the given
 * lifecycle state, and cancels it when the host falls below that state.
 */
package app.lifecycle.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

class LifecycleFlowCollector(
    private val lifecycleOwner: LifecycleHost,
    private val lifecycleState: Lifecycle.State,
    private val flow: kotlinx.coroutines.flow.StateFlow<*>,
    private val handler: CollectHandler
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // This suspends until the lifecycle is destroyed, so callers should launch it in its own
        // coroutine.
        lifecycleOwner.repeatOnLifecycle(lifecycleState, LifecycleBlock(flow, handler))
    }
}
