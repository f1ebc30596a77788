package app.lifecycle.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Runs [CollectBlock] for [flow] each time [owner] reaches [minState]
 * and cancels it when the lifecycle falls below that state.
 */
suspend fun RepeatOnLifecycleCollectJob(
    owner: LifecycleOwnerState,
    minState: Lifecycle.State,
    flow: Flow<Any?>,
    sink: LifecycleOwnerState,
) {
    // Suspends for the owner's whole lifetime, so the caller's coroutine does not return until
    // destruction.
    owner.repeatOnLifecycle(minState) {
        // Restarted each time the state is re-entered, so the flow is collected again from the
        // start.
        CollectBlock(flow, sink)
    }
}
