/*
 * Runs a StateReducerCollector inside repeatOnLifecycle, so collection starts whenever the owner
 * reaches the given state, is cancelled below it, and collect suspends until the owner is
 * destroyed.
 */
package app.lifecycle.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class LifecycleReducerCollector(
    private val lifecycleOwner: SdkLifecycleOwner,
    private val lifecycleState: Lifecycle.State,
    private val reducer: StateReducerProvider,
    private val repository: SdkLifecycleOwner
) {
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(
            lifecycleState,
            StateReducerCollector(reducer, repository = repository)
        )
    }
}
