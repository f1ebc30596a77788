package app.lifecycle.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Runs [LifecycleCollectBlock] for [contract] each time [owner] reaches [lifecycleState]
 * and cancels it when the lifecycle falls below that state.
 */
suspend fun RepeatOnLifecycleStateJob(
    owner: CoroutineScopeOwner,
    lifecycleState: Lifecycle.State,
    contract: kotlinx.coroutines.flow.StateFlow,
    sink: CoroutineScopeOwner,
) {
    // repeatOnLifecycle suspends until the lifecycle is destroyed, restarting the block on each
    // entry to the state.
    owner.repeatOnLifecycle(lifecycleState) {
        // Cancelled whenever the lifecycle drops below the state, so it has to tolerate being
        // restarted.
        LifecycleCollectBlock(contract, sink)
    }
}
