/*
 * Tracks accepted upcoming orders and, on a repeating 10 000 ms loop, emits an ACCEPTED status for
 * each one that also passes the cross-city check. start subscribes to the event bus flow.
 * StatusChanged, OrderChanged and OrdersUpdated events then rewrite the shared orders list, and
 * each rewrite calls updateWatcherState, which keeps the loop running only while the list is
 * non-empty. The loop and the collector run on a dispatcher limited to one task at a time. reset
 * clears the list and cancels both jobs, and start can be called again afterwards.
 */
package wc0

import app.order2.CrossCityChecker as OrderTimingCheck
import order.events.InternalOrderEvent
import order.events.OrderAccelerationChanged
import order.events.OrderChanged
import order.events.OrderEventBus
import order.events.OrderRateChanged
import order.events.OrderStateFilter
import order.events.OrdersUpdated
import order.events.StatusChanged
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.log.TaggedLogger
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.InternalOrderStatus
import tgf.core.constants.OrderStatus
import tgf.core.order.domain.entity.TGFOrder

abstract class BaseOrderInteractor : CoroutineScope {

    /**
     * Its isCrossCityOrder result, together with isAcceptedUpcoming, decides whether checkOrders
     * emits ACCEPTED for an order.
     */
    protected abstract val orderFilter: OrderTimingCheck
    /**
     * Supplies the event flow collected in start and receives the ACCEPTED emissions from
     * checkOrders.
     */
    protected abstract val orderStatusUpdater: OrderEventBus
    protected abstract val logger: TaggedLogger

    /**
     * SupervisorJob keeps a failed child from cancelling the event collector or the watcher, and
     * the handler logs uncaught errors.
     */
    private val context =
        SupervisorJob() + Dispatchers.Default.limitedParallelism(1) +
            CoroutineExceptionHandler { _, e -> logger.verbose(LOG_TAG, "watcher failed: $e") }

    override val coroutineContext: CoroutineContext
        get() = context

    private var upcomingOrdersJob: Job? = null
    private var eventJob: Job? = null
    /**
     * Only ever reassigned to a new list, never mutated, so the snapshot held by checkOrders stays
     * fixed while it suspends.
     */
    private var orders: List<TGFOrder> = mutableListOf()

    private fun startUpcomingOrdersWatcher() {
        // The guard stops repeated calls from launching a second polling loop.
        if (upcomingOrdersJob?.isActive == true) return
        logger.verbose(LOG_TAG, "startUpcomingOrdersWatcher")
        // Checks first and waits afterwards, so the first check runs right after launch.
        upcomingOrdersJob = launch {
            while (isActive) {
                checkOrders()
                delay(ORDER_CHECK_PERIOD)
            }
        }
    }

    private fun stopUpcomingOrdersWatcher() {
        if (upcomingOrdersJob?.isActive == true) {
            logger.verbose(LOG_TAG, "stopUpcomingOrdersWatcher")
        }
        // Cancel runs even on a finished job; only the log line depends on the job being active.
        upcomingOrdersJob?.cancel()
    }

    private fun updateWatcherState() {
        if (orders.isNotEmpty()) {
            startUpcomingOrdersWatcher()
        } else {
            stopUpcomingOrdersWatcher()
        }
    }

    private suspend fun checkOrders() {
        val ordersList = mutableListOf<TGFOrder>()
        val snapshot = orders
        for (order in snapshot) {
            // An order is emitted only when both checks pass; any other order stays watched and is
            // checked again next period.
            if (order.status.isAcceptedUpcoming && orderFilter.isCrossCityOrder(order)) {
                logger.verbose(LOG_TAG, "order ${order.orderId} became ACCEPTED")
                orderStatusUpdater.emitStatusChanged(
                    order.orderId,
                    OrderStatus.ACCEPTED(
                        internalStatus = InternalOrderStatus.ACCEPTED,
                        carStatus = InternalCarStatus.DEFAULT,
                        messagedToDriver = false
                    ),
                    TAG
                )
            } else {
                ordersList.add(order)
            }
        }
        // Orders that just turned ACCEPTED are dropped from the watched list, so each one gets its
        // status emitted only once. Orders added while this loop was suspended are kept.
        orders = orders.filter { it in ordersList || it !in snapshot }
        // When the list empties, this cancels the running loop from inside itself, and the
        // following delay throws CancellationException, which ends the loop.
        updateWatcherState()
    }

    private fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
        when (event) {
            is StatusChanged -> {
                // A new accepted upcoming status returns early and leaves the list and watcher
                // untouched; any other status drops that order by id.
                orders = if (event.newStatus.isAcceptedUpcoming) {
                    return
                } else {
                    orders.filter { it.orderId != event.orderId }
                }
                updateWatcherState()
            }
            is OrderChanged -> {
                // Replaces any entry with the same orderId and moves the order to the end, or just
                // removes it once it is no longer accepted upcoming.
                orders = if (event.order.status.isAcceptedUpcoming) {
                    orders.filter { it.orderId != event.order.orderId } + event.order
                } else {
                    orders.filter { it.orderId != event.order.orderId }
                }
                updateWatcherState()
            }
            is OrdersUpdated -> {
                // Only updates that include ACTIVE orders replace the whole list; all other
                // updates are ignored.
                if (event.types.contains(OrderStateFilter.ACTIVE)) {
                    orders = event.orders.filter { it.status.isAcceptedUpcoming }
                    updateWatcherState()
                }
            }
            is OrderAccelerationChanged -> return
            is OrderRateChanged -> return
        }
    }

    protected open fun reset() {
        orders = emptyList()
        eventJob?.cancel()
        stopUpcomingOrdersWatcher()
    }

    protected open fun start() {
        // Relaunches the collector only when none is active, so repeated start calls don't
        // subscribe twice.
        if (eventJob?.isActive != true) {
            eventJob = orderStatusUpdater.eventsFlow(TAG)
                .onEach { onReceiveInternalOrderEvent(it) }
                .launchIn(this)
        }
        // Resumes polling straight away if orders are already held.
        updateWatcherState()
    }

    private companion object {

        private const val LOG_TAG = "BaseOrderInteractor"
        private const val TAG = "UpcomingOrdersWatcherTag"
        private const val ORDER_CHECK_PERIOD = 10_000L
    }
}
