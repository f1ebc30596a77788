/*
 * Keeps a text title for the tracked order current in a state flow. attach subscribes to order
 * updates and starts a timer loop. Each update stores the latest order and state and then rebuilds
 * the title. The loop rebuilds the title again while the stored order is accepted. Both paths run
 * on the main dispatcher and share the stored order fields, and detach cancels all of it.
 */
package app.main.controller

import app.core3.ResourceProvider
import app.order.domain.OrderRepository as OrderService
import app.orders.progress.OrderStatusHelper
import app.settings.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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
    private val orderInteractor: OrderService,
    private val resourceUtils: ResourceProvider,
    private val appPrefs: AppPreferences,
) {

    private var currentOrder: TGFOrder? = null
    private var currentOrderState: OrderStateEntity? = null
    private var refreshJob: Job? = null
    /**
     * Dispatchers.Main confines every coroutine here to one thread, so the order fields are
     * written and read without locking.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val titleFlow = MutableStateFlow<String?>(value = null)

    fun getTitle(): StateFlow<String?> = titleFlow

    /**
     * Calling attach twice adds a second collector and a second loop. After detach the scope is
     * cancelled, so a later attach starts nothing.
     */
    fun attach() {
        orderInteractor.observeOrderUpdates()
            .onEach { onTrackingOrderChanged(it) }
            .launchIn(scope)

        // Periodically refreshes the title while the tracked order is accepted.
        scope.launch {
            while (isActive) {
                delay(1_000L)
                val order = currentOrder
                if (order != null && order.status?.isAccepted == true) {
                    refreshTitle(order, currentOrderState)
                } else {
                    // Together with the first delay, an absent or non-accepted order is checked
                    // every three seconds instead of every second.
                    delay(2_000L)
                }
            }
        }
    }

    private fun onTrackingOrderChanged(wrapper: OrderStateSnapshot?) {
        scope.launch {
            // A null wrapper clears the title and the tracked order, so the timer loop stops
            // refreshing it.
            if (wrapper == null) {
                currentOrder = null
                currentOrderState = null
                titleFlow.emit(null)
                return@launch
            }
            currentOrder = wrapper.order
            currentOrderState = wrapper.state
            refreshTitle(wrapper.order, wrapper.state)
        }
    }

    private suspend fun refreshTitle(order: TGFOrder, state: OrderStateEntity?) {
        val previous = refreshJob
        // A refresh is skipped while an earlier one is still running, so at most one title build
        // runs at a time, and the skipped order's text waits for the next tick.
        if (previous == null || !previous.isActive) {
            refreshJob = scope.launch {
                val title = OrderStatusHelper.statusText(order, state, resourceUtils, appPrefs)
                // Only a title that differs from the current one is emitted.
                if (titleFlow.value != title) {
                    titleFlow.emit(title)
                }
            }
        }
    }

    fun detach() {
        // Cancelling the scope's job ends the collector, the loop and any running refresh, while
        // the title flow keeps its last value.
        scope.coroutineContext.cancel()
    }
}
