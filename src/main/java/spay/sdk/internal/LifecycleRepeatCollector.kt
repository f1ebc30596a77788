/*
 * A suspend lambda that collects flow into observer through LifecycleFlowCollector while
 * lifecycleOwner is at least minState. repeatOnLifecycle cancels collection when the owner drops
 * below that state and restarts it on return.
 */
package spay.sdk.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

class LifecycleRepeatCollector(
    val lifecycleOwner: FlowObserver,
    val minState: Lifecycle.State,
    val flow: kotlinx.coroutines.flow.Flow<*>,
    val observer: FlowObserver
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        lifecycleOwner.repeatOnLifecycle(
            state = minState,
            block = LifecycleFlowCollector(flow, null, observer)
        )
    }
}
