/*
 * Keeps a paged, time-sorted list of history orders and publishes it to observers through a
 * StateFlow. Pages of 20 come from the repository through loadImp, which merges them by orderId.
 * reload clears the list and paging state before loading again, and fetchOrderHistory asks for the
 * next page. Having any subscriber on the flow calls start, which listens for signals that can
 * trigger a reload. Events from the order bus patch single orders in place. The list, cursor and
 * flags live in the companion object, so every instance reads and writes the same history.
 */
package app.order4

import app.order2.CrossCityChecker as OrderTimingCheck
import order.converter.OrderAvailability
import app.order.compare.OrderTimeComparator
import order.repository.HistoryOrdersRepository
import wc0.BaseOrderInteractor
import app.log.TaggedLogger
import responses.OrderResponse
import app.order.response.OrdersResponse
import result.ResultStatus
import app.factory.bundle.SignalsInteractorImp
import network.result.StatusResult
import app.order.tracking.ActiveOrdersSource
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.internal.InternalOrderEvent
import order.events.OrderAccelerationChanged
import tgf.core.order.internal.OrderChanged
import order.events.OrderEventBus
import order.events.OrderRateChanged
import order.events.OrderStateFilter
import order.events.OrdersUpdated
import order.events.StatusChanged
import tgf.core.signals.domain.entity.OrderChangedSignal
import tgf.core.signals.domain.entity.TGFSignal
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The class is itself the CoroutineScope for its launch, async and launchIn calls, so all its
 * background work lives as long as that scope.
 */
internal class HistoryOrdersInteractorImp(
    private val repository: HistoryOrdersRepository,
    private val signalsInteractor: SignalsInteractorImp,
    private val rules: OrderAvailability,
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val internalOrdersEvents: OrderEventBus,
    private val autopilotHelper: OrderTimingCheck,
    override val logger: TaggedLogger
) : BaseOrderInteractor(), OrderRepository {

    // History state is shared by all instances
    companion object Memory {
        /**
         * Serves both as the log tag and as the name or source passed to the order event bus.
         */
        private const val TAG = "HistoryOrdersInteractor"

        /**
         * Set to true by start and to false by reset.
         */
        var started = false
            private set
        @Volatile
        private var orders2 = emptyList<TGFOrder>()
        /**
         * Set by rating updates and cleared by clearOrders and reload.
         */
        private var ratingUpdated = false
        /**
         * Wall-clock milliseconds of the last successful history response. It is set before the
         * cache check, so cache hits also count as a sync.
         */
        var lastSyncTime = 0L
            private set

        private var allLoaded = false
        /**
         * Holds the ordersHash of the last fresh page and is sent back as historyVersion.
         * clearOrders, reload and fetchOrderHistory set it to null.
         */
        private var cursor: String? = null
        /**
         * Goes up once per fetchOrderHistory call; the request offset comes from orders2.size
         * instead.
         */
        private var pageIndex = 0
        /**
         * True only while reload's loadImp call is running.
         */
        var reloading = false
            private set
    }

    override val orderFilter: OrderTimingCheck
        get() = autopilotHelper

    override val orderStatusUpdater: OrderEventBus
        get() = internalOrdersEvents

    /**
     * Starts empty. As a StateFlow it keeps only the latest value and skips emissions equal to the
     * current one.
     */
    private val ordersState = MutableStateFlow(OrdersResponse.empty())

    override val orderFlow: Flow<OrdersResponse>
        get() = ordersState

    override val orders: List<TGFOrder>
        get() = ordersState.value.orders

    /**
     * These in-flight Deferreds let callers that arrive at the same time await one shared request.
     * removeOrderId records which order removeJob belongs to.
     */
    private var loadJob: Deferred<OrdersResponse>? = null
    private var removeJob: Deferred<StatusResult>? = null
    private var removeOrderId: Long? = null
    /**
     * Active between start and reset.
     */
    private var signalsJob: Job? = null
    private var internalEventsJob: Job? = null

    init {
        // The subscriber count controls listening: any count above zero calls start, and zero
        // calls reset. The event bus collection starts at once, with or without subscribers.
        ordersState.subscriptionCount.onEach(::onSubscriptionCountChanged).launchIn(this)
        orderStatusUpdater.eventsFlow(TAG).onEach(::onReceiveInternalOrderEvent).launchIn(this)
    }

    /**
     * Resets the paging state and publishes an empty response, but does not cancel a load that is
     * already running.
     */
    override suspend fun clearOrders() {
        pageIndex = 0
        allLoaded = false
        cursor = null
        orders2 = emptyList()
        ratingUpdated = false
        ordersState.emit(OrdersResponse.empty())
    }

    /**
     * Searches only orders already loaded and returns null for anything else.
     */
    override fun getOrder(orderId: Long): TGFOrder? {
        return orders2.find { it.orderId == orderId }
    }

    override suspend fun fetchActiveOrder(): OrdersResponse {
        return reload()
    }

    /**
     * Loads the page after the orders already held. For example, with 20 orders loaded, the
     * request uses orderIdOffset = 20.
     */
    override suspend fun fetchOrderHistory(): OrdersResponse {
        logger.verbose(TAG, "loadMore")
        pageIndex++
        cursor = null
        return loadImp()
    }

    /**
     * Fetches one order, broadcasts it as changed and updates the local copy when the load
     * succeeds.
     */
    override suspend fun loadOrderById(orderId: Long): OrderResponse {
        logger.verbose(TAG, "loadOrderById")
        return withContext(coroutineContext) {
            val response = repository.loadById(orderId)
            processLoadOrderResponse(response)
            response
        }
    }

    override suspend fun removeOrder(orderId: Long): StatusResult {
        // While a removal runs, later calls for the same orderId await it and get its result.
        if (removeJob == null || removeJob?.isActive == false || removeOrderId != orderId) {
            removeOrderId = orderId
            removeJob = async {
                val response = repository.removeOrder(orderId)
                if (response.isSuccess) {
                    // The order leaves the local list only on success; a failed result is returned
                    // with the list unchanged.
                    orders2 = orders2.filter { it.orderId != orderId }
                    emitOrders(orders2)
                }
                response
            }
        }
        return removeJob!!.await()
    }

    /**
     * Runs without waiting and only marks the order as rated. Nothing happens if the order is not
     * loaded.
     */
    override fun updateFinishedOrderRating(orderId: Long, rate: Int) {
        launch {
            val order = orders2.find { it.orderId == orderId } ?: return@launch
            val newOrder = order.copy(isRated = true)
            orders2 = orders2.map { if (it.orderId == newOrder.orderId) newOrder else it }
            ratingUpdated = true
            emitOrders(orders2)
        }
    }

    /**
     * Stops signal listening but keeps the loaded orders and the bus subscription made in init.
     */
    override fun reset() {
        super.reset()
        logger.verbose(TAG, "stop")
        started = false
        signalsJob?.cancel()
        internalEventsJob?.cancel()
    }

    override fun start() {
        super.start()
        logger.verbose(TAG, "start")
        started = true

        // Stops a second collector from starting, for example when the subscriber count goes from
        // 1 to 2 and calls start again.
        if (signalsJob?.isActive == true) return
        signalsJob = signalsInteractor
            .bonusesFlow
            .onEach(::onReceiveSignal)
            .launchIn(this)
    }

    // Callers arriving while a load is running share its result
    private suspend fun loadImp(): OrdersResponse {
        if (loadJob == null || loadJob?.isActive == false) {
            loadJob = async {
                // Asks for 20 orders starting at the current list size, with no status filter.
                val response = repository.history(orderIdOffset = orders2.size,
                    orderCount = 20,
                    historyVersion = cursor,
                    statuses = emptyArray(),
                    dedups = rules.isAvailable()
                )

                // On failure, the existing orders are published again with the error, so observers
                // see both.
                if (!response.isSuccess) {
                    val result = OrdersResponse(status = response.status, error = response.error, orders = orders2, all = allLoaded)
                    emitOrdersState(result)
                    return@async result
                }
                lastSyncTime = System.currentTimeMillis()

                // The server reports that nothing changed, so the list and cursor stay as they
                // are.
                if (response.isUseCacheOrders) {
                    val result = OrdersResponse(status = ResultStatus.OK, error = null, orders = orders2, all = allLoaded)
                    emitOrdersState(result)
                    return@async result
                }

                cursor = response.ordersHash
                orders2 = mergeOrderLists(orders2, response.orders)
                // Done when the merged count reaches the server total, or when the server returns
                // an empty page.
                allLoaded = orders2.size >= response.totalOrdersCount || response.orders.isEmpty()

                // Broadcasts the whole merged list with every state filter, tagged with this
                // interactor as the source.
                orderStatusUpdater.emitOrdersUpdated(orders = orders2, filter = OrderStateFilter.values().toSet(), source = TAG)

                val result = OrdersResponse(response.status, response.error, orders2, allLoaded)
                emitOrdersState(result)
                result
            }
        }
        return loadJob!!.await()
    }

    /**
     * When an id appears in both lists, the entry from newList wins. For example, old [1, 2] and
     * new [2', 3] become [2', 3, 1] before sorting.
     */
    private fun mergeOrderLists(oldList: List<TGFOrder>, newList: List<TGFOrder>): List<TGFOrder> {
        val result = mutableListOf<TGFOrder>().apply {
            addAll(newList)
            val ids = newList.map { it.orderId }
            addAll(oldList.filter { it.orderId !in ids })
        }
        return result.sortedWith(OrderTimeComparator())
    }

    private suspend fun applyChangedOrders(changedOrders: List<TGFOrder>) {
        // With no history loaded, the changed orders are taken as they are, without sorting. They
        // are emitted even when that list is empty too.
        if (orders2.isEmpty()) {
            orders2 = changedOrders.toMutableList()
            emitOrders(orders2)
            return
        }

        val remaining = changedOrders.toMutableList()
        val updatedExisting = ArrayList<TGFOrder>(orders2.size)
        var changed = false

        orders2.forEach { order ->
            val updated = remaining.firstOrNull { isSameOrder(order, it) }
            if (updated == null) {
                updatedExisting.add(order)
                return@forEach
            }
            remaining.removeAll { isSameOrder(order, it) }
            // Uses equals, so a change identical to the current order does not force an emit.
            if (updated != order) {
                changed = true
            }
            updatedExisting.add(updated)
        }

        val result = ArrayList(updatedExisting)
        // Orders that were not in the history are appended, and the list is then sorted again.
        if (remaining.isNotEmpty()) {
            result.addAll(remaining)
            changed = true
        }
        if (changed) {
            result.sortWith(OrderTimeComparator())
            orders2 = result
            emitOrders(orders2)
        }
    }

    private fun isSameOrder(order: TGFOrder, other: TGFOrder): Boolean {
        return other.orderId == order.orderId
    }

    private fun onReceiveSignal(signal: TGFSignal) {
        if (signal !is OrderChangedSignal) return

        val currentOrder = orders2.find { it.orderId == signal.orderId }
        val signalVersion = signal.version
        // A signal is ignored if the local copy is already as new. For example, local version 5
        // ignores signal version 5 and reloads on version 6, unless the next check applies.
        if (currentOrder != null && signalVersion != null && currentOrder.version >= signalVersion) {
            return
        }
        // A known order that is not status-flagged never triggers a reload, so an order that is
        // not loaded always does.
        if (currentOrder != null && currentOrder.isStatusFlagged.not()) {
            return
        }

        launch { reload() }
    }

    private fun onSubscriptionCountChanged(count: Int) {
        logger.verbose(TAG, "subscriptions=${count}")
        if (count > 0) {
            start()
        } else {
            reset()
        }
    }

    /**
     * Replaces only orders already in the list and never adds a new one, unlike
     * applyChangedOrders.
     */
    private suspend fun processLoadOrderResponse(response: OrderResponse) {
        if (response.isSuccess.not()) return

        val order = response.order ?: return

        orderStatusUpdater.emitOrderChanged(order, TAG)

        var changed = false
        val updatedOrders = orders2.map {
            if (it.orderId == order.orderId) {
                changed = true
                order
            } else {
                it
            }
        }
        if (changed) {
            orders2 = updatedOrders
            emitOrders(orders2)
        }
    }

    /**
     * Always reports OK status and, by default, the current allLoaded value.
     */
    private suspend fun emitOrders(orders: List<TGFOrder>, isAllLoaded: Boolean = allLoaded) {
        ordersState.emit(OrdersResponse(status = ResultStatus.OK, error = null, orders = orders, all = isAllLoaded))
    }

    private suspend fun emitOrdersState(state: OrdersResponse) {
        ordersState.emit(state)
    }

    private suspend fun reload(): OrdersResponse {
        logger.verbose(TAG, "reload")
        return withContext(coroutineContext) {
            // Waits for any running load to finish first, so the loadImp below starts a fresh job
            // from the cleared state instead of joining the old one.
            loadJob?.join()
            reloading = true
            cursor = null
            pageIndex = 0
            orders2 = emptyList()
            ratingUpdated = false
            allLoaded = false
            val response = try {
                loadImp()
            } finally {
                // The flag is cleared even if loadImp throws or is cancelled.
                reloading = false
            }
            response
        }
    }

    private fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
        // Each event is handled in its own coroutine, and an emit happens only when some order
        // actually changed.
        launch {
            logger.verbose(TAG, "onEvent $event")
            when (event) {
                is OrderChanged -> applyChangedOrders(listOf(event.order))
                is OrdersUpdated -> applyChangedOrders(event.orders.toList())
                is StatusChanged -> {
                    var changed = false
                    val updated = orders2.map { historyOrder ->
                        if (historyOrder.orderId == event.orderId && historyOrder.status != event.newStatus) {
                            changed = true
                            historyOrder.copy(status = event.newStatus)
                        } else {
                            historyOrder
                        }
                    }
                    if (changed) {
                        orders2 = updated
                        emitOrders(orders2)
                    }
                }
                is OrderAccelerationChanged -> {
                    var changed = false
                    val updated = orders2.map { historyOrder ->
                        if (historyOrder.orderId != event.orderId) return@map historyOrder
                        // Any order with a matching id counts as changed, even when the price
                        // stays the same. isAccelerationV2 chooses the discount-based price.
                        changed = true
                        if (event.isAccelerationV2) {
                            historyOrder.withPriceByDiscount(event.accelerationPrice)
                        } else {
                            historyOrder.withPriceByAcceleration(event.accelerationPrice)
                        }
                    }
                    if (changed) {
                        orders2 = updated
                        emitOrders(orders2)
                    }
                }
                is OrderRateChanged -> {
                    var changed = false
                    val updated = orders2.map { historyOrder ->
                        if (historyOrder.orderId != event.orderId) return@map historyOrder
                        // Any rating above zero means rated; a rating of 0 marks the order as
                        // unrated.
                        val rated = event.rating > 0f
                        if (historyOrder.isRated != rated) {
                            changed = true
                            historyOrder.copy(isRated = rated)
                        } else {
                            historyOrder
                        }
                    }
                    if (changed) {
                        orders2 = updated
                        emitOrders(orders2)
                    }
                }

            }
        }
    }
}
