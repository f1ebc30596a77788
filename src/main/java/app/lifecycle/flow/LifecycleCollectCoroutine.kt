/*
 * Returns a coroutine block that collects a flow only while the owner is at least in the given
 * lifecycle state, binding each value to the data source.
 */
package app.lifecycle.flow

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Observes flow with lifecycle awareness
 */
internal fun <T> observeFlow(
    owner: DataSourceOwner,
    state: Lifecycle.State,
    stateFlow: Flow<T>,
    dataSource: DataSource,
    context: Context
): suspend CoroutineScope.() -> Unit = {
    owner.repeatOnLifecycle(state) {
        // A newer value cancels an unfinished bindTo for the older one.
        stateFlow.collectLatest { value: T -> bindTo(dataSource, value, context) }
    }
}
