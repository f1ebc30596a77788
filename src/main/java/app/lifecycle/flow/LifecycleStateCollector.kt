/*
 * Ties an SdkFlowCollector, built from the state holder, SDK repository and Context, to a screen
 * owner's lifecycle: repeatOnLifecycle restarts it at the given state, cancels it below, and
 * suspends until destruction.
 */
package app.lifecycle.flow

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class LifecycleStateCollector(
    private val lifecycleOwner: ScreenOwner,
    private val lifecycleState: Lifecycle.State,
    private val stateHolder: LifecycleStateProvider,
    private val sdkRepository: SdkRepositoryHolder,
    private val context: Context
) {
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(
            lifecycleState,
            SdkFlowCollector(stateHolder, sdkRepository = sdkRepository, context = context)
        )
    }
}
