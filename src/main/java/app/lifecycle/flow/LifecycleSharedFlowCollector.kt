/*
 * Runs a SharedLifecycleBlock for a plain Flow each time the host reaches the given state, and
 * cancels it when the host falls below that state.
 */
package app.lifecycle.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

class LifecycleSharedFlowCollector(
    private val lifecycleOwner: SharedLifecycleHost,
    private val lifecycleState: Lifecycle.State,
    private val flow: kotlinx.coroutines.flow.Flow<*>,
    private val handler: SharedCollectHandler
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // This returns only after the lifecycle is destroyed, and each restart builds a fresh
        // block around the same flow and handler.
        lifecycleOwner.repeatOnLifecycle(lifecycleState, SharedLifecycleBlock(flow, handler))
    }
}
