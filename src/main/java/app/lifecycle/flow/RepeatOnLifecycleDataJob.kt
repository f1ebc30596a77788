package app.lifecycle.flow

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Runs [DataCollectBlock] for [flow] each time [owner] reaches [minState]
 * and cancels it when the lifecycle falls below that state.
 */
suspend fun RepeatOnLifecycleDataJob(
    owner: DataSourceOwner,
    minState: Lifecycle.State,
    flow: Flow<Any?>,
    dataSource: DataSource,
    context: Context
) {
    // Suspends until the owner is destroyed; the block is cancelled below minState and restarted
    // above it.
    owner.repeatOnLifecycle(minState) {
        DataCollectBlock(flow, dataSource, context)
    }
}
