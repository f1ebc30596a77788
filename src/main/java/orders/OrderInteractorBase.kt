/*
 * Tracks orders whose status is upcoming-accepted and, while any are tracked, checks them every 10
 * seconds, publishing cross-city ones as ACCEPTED through the order repository. startOrderWatching
 * subscribes to the repository's event flow under WATCHER_TAG and keeps the tracked list in step
 * with change, bulk-update and status events. Each list change goes through refreshWatcher, which
 * starts the polling job when the list is non-empty and cancels it when the list is empty. reset
 * clears the list and cancels both jobs.
 */
package orders

import app.order2.CrossCityChecker
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import order.events.OrderAccelerationChangedEvent
import order.events.OrderChangedEvent
import order.events.OrderEvents
import order.events.OrderRateChangedEvent
import order.events.OrderRatingChangedEvent
import order.events.OrderStatusChangedEvent
import order.events.OrdersUpdatedEvent
import order.events.OrderCategory
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.InternalOrderStatus
import tgf.core.constants.OrderStatus
import tgf.core.order.domain.entity.TGFOrder

abstract class OrderInteractorBase : CoroutineScope {

    protected abstract val orderFilter: CrossCityChecker
    protected abstract val orderRepository: OrderEvents
    protected abstract val logger: Logger

    // Failures inside the watchers are logged and don't cancel the scope
    final override val coroutineContext: CoroutineContext =
            SupervisorJob() + Dispatchers.Default.limitedParallelism(1) +
                CoroutineExceptionHandler { _, e -> logger.log(TAG, "watcher failed: $e") }

    private var orders: List<TGFOrder> = ArrayList()
    private var watcherJob: Job? = null
    private var upcomingWatcherJob: Job? = null

    protected open fun startOrderWatching() {
        // The field is copied to a local so the null and isActive checks can smart-cast. A new
        // subscription is made only when none exists or the previous one has ended, for example
        // after reset.
        val watcherJob = watcherJob
        if (watcherJob == null || !watcherJob.isActive) {
            this.watcherJob = orderRepository.getEventsFlow(WATCHER_TAG)
                .onEach { event ->
                    when (event) {
                        is OrderChangedEvent -> {
                            val order = event.order
                            if (order.status.isUpcomingAccepted)
                                // Removing by id before appending replaces a stale copy, so each
                                // order appears at most once.
                                orders = orders.filter { it.id != order.id } + order
                            else orders = orders.filter { it.id != order.id }
                            refreshWatcher()
                        }
                        is OrdersUpdatedEvent -> {
                            // Only bulk updates that include the ACTIVE category replace the list;
                            // other bulk updates leave the tracked orders unchanged.
                            if (OrderCategory.ACTIVE in event.types) {
                                orders = event.orders.filter { it.status.isUpcomingAccepted }
                                refreshWatcher()
                            }
                        }
                        is OrderStatusChangedEvent -> {
                            // A status event carries only an id, so it can remove an order from
                            // the list but never add one.
                            if (!event.newStatus.isUpcomingAccepted) {
                                orders = orders.filter { it.id != event.orderId }
                                refreshWatcher()
                            }
                        }
                        is OrderAccelerationChangedEvent -> { /*do nothing*/ }
                        is OrderRatingChangedEvent -> { /*do nothing*/ }
                        is OrderRateChangedEvent -> { /*do nothing*/ }
                        else -> {}
                    }
                }
                .launchIn(this)
        }
        // This runs on every call, so polling resumes for orders that are still tracked even when
        // the subscription is already active.
        refreshWatcher()
    }

    protected open fun reset() {
        orders = listOf()
        // The job reference is kept after cancel; the isActive check in startOrderWatching treats
        // the cancelled job as absent.
        watcherJob?.cancel()
        stopUpcomingOrdersWatcher()
    }

    private fun refreshWatcher() {
        if (orders.isNotEmpty()) {
            startUpcomingOrdersWatcher()
        } else stopUpcomingOrdersWatcher()
    }

    private fun startUpcomingOrdersWatcher() {
        // This guard keeps a second polling loop from starting while one is running.
        if (upcomingWatcherJob?.isActive == true) return
        logger.log(TAG, "startUpcomingOrdersWatcher")
        upcomingWatcherJob = launch {
            while (isActive) {
                checkOrders()
                // The first check runs at once, and each later check runs 10 seconds after the
                // previous one finishes.
                delay(10000L)
            }
        }
    }

    private suspend fun checkOrders() {
        val result = mutableListOf<TGFOrder>()
        // The snapshot is taken because events can replace orders while emitStatusChanged
        // suspends.
        val snapshot = orders
        snapshot.forEach {
            if (it.status.isUpcomingAccepted && orderFilter.isCrossCityOrder(it)) {
                logger.log(TAG, "order ${it.id} became ACCEPTED")
                orderRepository.emitStatusChanged(
                    orderId = it.id,
                    newStatus = OrderStatus.ACCEPTED(
                        InternalOrderStatus.ACCEPTED,
                        InternalCarStatus.DEFAULT,
                        false
                    ),
                    publisherTag = WATCHER_TAG
                )
            } else result.add(it)
        }
        // Example: snapshot [A, B], where A is published and B is kept, and an event adds C
        // meanwhile. Then result is [B], so B stays (it is in result), C stays (it is not in the
        // snapshot), and A is dropped.
        orders = orders.filter { o -> o in result || o !in snapshot }
        // If the list is now empty, this cancels the polling job from inside itself, and the
        // following delay then ends the loop.
        refreshWatcher()
    }

    private fun stopUpcomingOrdersWatcher() {
        if (upcomingWatcherJob?.isActive == true) {
            logger.log(TAG, "stopUpcomingOrdersWatcher")
        }
        // Cancel is issued whether or not the job is active, so a job that has already finished
        // passes through unchanged.
        upcomingWatcherJob?.cancel()
    }

    private companion object {
        private const val TAG = "BaseOrderInteractor"
        private const val WATCHER_TAG = "UpcomingOrdersWatcherTag"
    }
}
