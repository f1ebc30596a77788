/*
 * Keeps a display title for the currently tracked order and exposes it as a StateFlow that holds
 * null when no order is tracked. Calling attach starts two coroutines on an IO scope. One collects
 * order snapshots from the repository, and the other is a polling loop. Both store or read the
 * order and its state under the instance lock and call refreshTitle, which formats the text in a
 * separate job. Calling detach cancels the scope, so no further launches in it run after that.
 */
package app.settings.di

import app.core.resources.ResourceProvider
import app.order.domain.OrderRepository
import app.order.status.OrderTextFormatter
import app.settings.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity
import app.order.state.OrderStateSnapshot

class OrderTitleController(
    private val orderInteractor: OrderRepository,
    private val resourceUtils: ResourceProvider,
    private val appPrefs: AppPreferences
) {
    /**
     * With a SupervisorJob, a failing child coroutine does not cancel the collector or the polling
     * loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val titleFlow = MutableStateFlow<String?>(null)

    private var refreshJob: Job? = null
    private var currentOrder: TGFOrder? = null
    private var orderState: OrderStateEntity? = null

    fun attach() {
        orderInteractor.observeOrderErrors()
            .onEach(::onTrackingOrderChanged)
            .launchIn(scope)
        // Periodically re-check the tracked order and refresh its title
        scope.launch {
            // An accepted order is refreshed about every second. Otherwise the loop waits 1 s plus
            // 2 s, so it checks again about every 3 s.
            while (isActive) {
                delay(1000)

                // Both fields are read under the same lock the writers use, so the order and its
                // state come from the same snapshot.
                val (order, state) = synchronized(this@OrderTitleController) { currentOrder to orderState }
                if (order != null && order.status?.isAccepted == true) {
                    refreshTitle(order, state)
                } else {
                    delay(2000)
                }
            }
        }
    }

    fun detach() {
        scope.coroutineContext.cancel()
    }

    fun getTitle(): StateFlow<String?> {
        return titleFlow
    }

    private fun onTrackingOrderChanged(wrapper: OrderStateSnapshot?) {
        scope.launch {
            // Clears the title and the tracked order, so the polling loop stops refreshing it.
            if (wrapper == null) {
                synchronized(this@OrderTitleController) {
                    currentOrder = null
                    orderState = null
                }
                titleFlow.emit(null)
                return@launch
            }
            // The order and state are stored before refreshing, so later polls keep reformatting
            // this order.
            synchronized(this@OrderTitleController) {
                currentOrder = wrapper.order
                orderState = wrapper.state
            }
            refreshTitle(wrapper.order, wrapper.state)
        }
    }

    private suspend fun refreshTitle(order: TGFOrder, state: OrderStateEntity?) {
        // Skip if a previous refresh is still running
        synchronized(this) {
            // A new format job starts only when none exists or the last one has finished. A
            // request that arrives while a job runs is dropped rather than queued, and a later
            // poll or snapshot picks up the change.
            if (refreshJob == null || refreshJob?.isActive == false) {
                refreshJob = scope.launch {
                    val title = OrderTextFormatter.getDriverStatusText(order, state, resourceUtils, appPrefs)
                    // Emits only when the formatted text differs from the current title.
                    if (titleFlow.value != title) {
                        titleFlow.emit(title)
                    }
                }
            }
        }
    }
}
