/*
 * Keeps a time-sorted, paged list of history orders and publishes it through a state flow. The
 * list and its paging flags live in the companion object. Pages load through loadImp, which
 * fetches 20 orders from the current list size as offset and merges them in. reload first waits
 * for any running load, then clears state and loads from offset zero. Internal order events and
 * push signals either patch the list in place or trigger a reload. Push watching starts when the
 * flow gets its first subscriber and stops when the last one leaves.
 */
package order

import activeorders.ActiveOrdersRepository
import app.order.mapping.Enableable
import order.repository.HistoryOrdersRepository as OrderDataRepository
import app.order.repository2.OrderRepository as SignalsInteractor
import app.order.result.OrderResult
import app.order.result.OrdersListResult
import app.order2.CrossCityChecker
import logging.Logger
import core.result.BaseResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import network.result.ResultStatus
import order.compare.OrderTimeComparator
import orders.OrderInteractorBase
import tgf.core.constants.InternalOrderStatus
import tgf.core.order.domain.entity.TGFOrder
import order.events.OrderEvent as InternalOrderEvent
import order.events.OrderAccelerationChangedEvent
import order.events.OrderCategory
import order.events.OrderChangedEvent
import order.events.OrderEvents
import order.events.OrderRateChangedEvent
import order.events.OrderRatingChangedEvent
import order.events.OrderStatusChangedEvent
import order.events.OrdersUpdatedEvent
import order.push.OrderChanged
import order.push.OrderEvent as TGFSignal

internal class HistoryOrdersInteractorImp(
    private val repository: OrderDataRepository,
    private val signalsInteractor: SignalsInteractor,
    private val rules: Enableable,
    private val activeOrdersInteractor: ActiveOrdersRepository,
    private val internalOrdersEvents: OrderEvents,
    private val autopilotHelper: CrossCityChecker,
    override val logger: Logger
) : OrderInteractorBase(), OrderRepository {

    /**
     * Shared in-flight page load. Concurrent callers await this job, and loadImp replaces it only
     * once it is no longer active.
     */
    private var loadJob: Deferred<OrdersListResult>? = null

    /**
     * Pending removal; paired with removeOrderId so that only calls for the same order share it.
     */
    private var removeJob: Deferred<BaseResult>? = null
    private var removeOrderId: Long? = null
    private var signalJob: Job? = null

    /**
     * Starts empty. Its subscriber count drives the start and stop of signal watching.
     */
    private val ordersFlow: MutableStateFlow<OrdersListResult> = MutableStateFlow(OrdersListResult.createEmpty())

    private var internalEventJob: Job? = null

    init {
        // subscriptionCount starts at zero, so reset runs once at construction. After that,
        // watching starts on the first subscriber and resets when the count drops back to zero.
        ordersFlow.subscriptionCount.onEach(this::onSubscriptionCountChanged).launchIn(this)

        // orderRepository resolves to internalOrdersEvents through the override below. Every
        // internal event is routed to onReceiveInternalOrderEvent.
        orderRepository.getEventsFlow("HistoryOrdersInteractor").onEach(this::onReceiveInternalOrderEvent).launchIn(this)

    }

    /**
     * Each event is handled in its own coroutine. Each patching branch emits only when some order
     * actually changed.
     */
    private fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
        launch {
            logger.log(TAG, "onEvent $event")
            when (event) {
                is OrderStatusChangedEvent -> {
                    // Marked changed only when the matching order's status differs from the new
                    // one, so repeated identical events emit nothing.
                    var changed = false
                    val updated = orders.map { order ->
                        if (order.id == event.orderId && order.status != event.newStatus) {
                            changed = true
                            order.copy(status = event.newStatus)
                        } else order
                    }
                    if (changed) {
                        orders = updated
                        emitOrdersState(orders)
                    }
                }
                is OrderChangedEvent -> {
                    applyChangedOrders(listOf(event.order))
                }
                is OrdersUpdatedEvent -> {
                    applyChangedOrders(event.orders.toList())
                }
                is OrderAccelerationChangedEvent -> {
                    // Any id match counts as a change, even if the price is the same.
                    // isAccelerationV2 chooses discount pricing over acceleration pricing.
                    var changed = false
                    val updated = orders.map {
                        if (it.id == event.orderId) {
                            changed = true
                            if (event.isAccelerationV2) {
                                it.withPriceByDiscount(event.accelerationPrice)
                            } else {
                                it.withPriceByAcceleration(event.accelerationPrice)
                            }
                        } else it
                    }
                    if (changed) {
                        orders = updated
                        emitOrdersState(orders)
                    }
                }
                is OrderRatingChangedEvent -> {
                    var changed = false
                    val updated = orders.map {
                        // A rating above zero means rated. For example, 4.5 on an unrated order
                        // sets isRated true, and 0 on a rated order sets it false; a rating that
                        // agrees with the flag is skipped.
                        if (it.id == event.orderId && (event.rating > 0f) != it.isRated) {
                            changed = true
                            it.copy(isRated = event.rating > 0f)
                        } else it
                    }
                    if (changed) {
                        orders = updated
                        emitOrdersState(orders)
                    }
                }
                is OrderRateChangedEvent -> {
                }
                else -> {}
            }
        }
    }

    /**
     * Clears paging state and the list and emits an empty result without fetching. The next page
     * load then starts from offset 0.
     */
    override suspend fun refreshOrders() {
        pageIndex = 0
        allLoaded = false
        filter = null
        orders = emptyList()
        refreshed = false
        emitOrders(OrdersListResult.createEmpty())
    }

    /**
     * Looks in the companion list, not in the flow's last value.
     */
    override fun getOrder(orderId: Long): TGFOrder? {
        return orders.find { it.id == orderId }
    }

    /**
     * Calls repository.removeOrder for the id and, on success, drops that order from the list and
     * emits it. The repository response is returned as is.
     */
    override suspend fun getOrderStatus(orderId: Long): BaseResult {
        // While a removal is running, further calls for the same order share its result instead of
        // starting their own.
        if (removeJob?.isActive != true || removeOrderId != orderId) {
            removeOrderId = orderId
            removeJob = async {
                val removeResponse = repository.removeOrder(orderId)
                if (removeResponse.isOk) {
                    orders = orders.filter { value -> value.id != orderId }
                    emitOrdersState(orders)
                }
                removeResponse
            }
        }
        return removeJob!!.await()
    }

    override fun observeOrders(): Flow<OrdersListResult> {
        return ordersFlow
    }

    /**
     * Returns the orders of the last emitted result, which can differ from the companion list
     * between an update and its emission.
     */
    override fun getOrders(): List<TGFOrder> {
        return ordersFlow.value.orders
    }

    /**
     * Marks the order rated locally and sets refreshed. No repository call is made, and unknown
     * ids are ignored.
     */
    override fun rateOrder(orderId: Long, rate: Int) {
        launch {
            orders.find { it.id == orderId }?.copy(isRated = true)?.let { newOrder ->
                orders = orders.map { order -> if (order.id == newOrder.id) newOrder else order }
                refreshed = true
                emitOrdersState(orders)
            }

        }
    }


    /**
     * Loads on the IO dispatcher, patches the list through processLoadOrderResponse, then returns
     * the repository result unchanged.
     */
    override suspend fun getOrderDetails(orderId: Long): OrderResult {
        logger.log(TAG, "loadOrderById")
        return withContext(workContext()) {
            repository.loadById(orderId).apply { processLoadOrderResponse(this) }
        }
    }

    /**
     * Loads the next page. The offset comes from orders.size, not pageIndex: with 40 orders held,
     * the request asks for 20 starting at 40.
     */
    override suspend fun getActiveOrder(): OrdersListResult {
        logger.log(TAG, "loadMore")
        pageIndex += 1
        filter = null
        return loadImp()
    }

    /**
     * Always a full reload from the first page.
     */
    override suspend fun getLastOrder(): OrdersListResult {
        return reload()
    }

    override val orderFilter: CrossCityChecker
        get() = autopilotHelper
    override val orderRepository: OrderEvents
        get() = internalOrdersEvents

    /**
     * Stops push watching and clears started.
     */
    override fun reset() {
        super.reset()
        logger.log(TAG, "stop")
        started = false
        signalJob?.cancel()
        internalEventJob?.cancel()
    }

    /**
     * Repeated calls while signalJob is active only set started and return, so a single push
     * subscription is kept.
     */
    override fun startOrderWatching() {
        super.startOrderWatching()
        logger.log(TAG, "start")
        started = true
        if (signalJob?.isActive == true) {
            return
        }

        signalJob = signalsInteractor.getOrderUpdates().onEach(this::onReceiveSignal).launchIn(this)
    }

    private suspend fun loadImp(): OrdersListResult {
        // While a load is in flight, callers await that same job instead of starting a second
        // fetch; a reload waits for it first.
        if (loadJob == null || loadJob?.isActive != true) {
            loadJob = async {
                val offset = orders.size
                // The request sends an empty status array, page size 20, the hash saved from the
                // previous page and the rules flag.
                val statuses = emptyArray<InternalOrderStatus>()

                val response =
                    repository.history(offset, 20, filter, statuses, rules.isEnabled)
                // On failure the held orders are re-emitted with the error status, and allLoaded
                // is left unchanged.
                if (!response.isOk) {
                    OrdersListResult(response.status, response.error, orders, allLoaded)
                        .also { result -> emitOrders(result) }
                } else {
                    // Updated on every successful response, including cache hits.
                    lastLoadTime = System.currentTimeMillis()
                    // The server reports the cached list as current, so the held orders are
                    // re-emitted as OK.
                    if (response.useCacheOrders) {
                        OrdersListResult(
                            ResultStatus.OK,
                            null,
                            orders = orders,
                            allLoaded = allLoaded
                        ).also { result -> emitOrders(result) }
                    } else {
                        // This hash is sent back as the filter on the next page request.
                        filter = response.ordersHash
                        orders = mergeOrders(orders, response.orders)
                        // Paging ends when the held count reaches the total, or when the server
                        // returns an empty page.
                        allLoaded = orders.size >= response.totalOrdersCount || response.orders.isEmpty()
                        // Broadcasts the whole list for every category.
                        orderRepository.emitOrdersUpdated(orders, OrderCategory.values().toSet(), TAG)
                        OrdersListResult(response.status, response.error, orders, allLoaded)
                            .also { result -> emitOrders(result) }
                    }
                }
            }
        }
        return loadJob!!.await()
    }

    /**
     * Entries from the new page win on duplicate ids. For example, old [A1, B1] and new [B2, C]
     * give [B2, C, A1] before sorting with OrderTimeComparator.
     */
    private fun mergeOrders(old: List<TGFOrder>, new: List<TGFOrder>): List<TGFOrder> {
        val mutableNew = new.toMutableList()
        val newIds = mutableNew.map { it.id }
        mutableNew.addAll(old.filter { !newIds.contains(it.id) })
        return mutableNew.sortedWith(OrderTimeComparator())
    }

    /**
     * Replaces held orders that have a matching id and appends unknown ones. For example, held [A,
     * B] with changes [B', C] gives A, B', C, sorted by time. If several changes share an id, only
     * the first is applied.
     */
    private suspend fun applyChangedOrders(changedOrders: List<TGFOrder>) {
        if (orders.isEmpty()) {
            // With nothing held, the changes are taken as they are, without sorting.
            orders = ArrayList(changedOrders)
            emitOrdersState(orders)
            return
        }
        val changes = changedOrders.toMutableList()
        var changed = false
        val updated = orders.map { order ->
            changes.firstOrNull { it.id == order.id }?.also {
                changes.removeAll { change -> change.id == order.id }
                if (it != order) {
                    changed = true
                    return@map it
                }
            }
            order
        }.toMutableList()
        if (changes.isNotEmpty()) {
            updated.addAll(changes)
            changed = true
        }
        if (changed) {
            updated.sortWith(OrderTimeComparator())
            orders = updated
            emitOrdersState(orders)
        }
    }

    /**
     * Only OrderChanged triggers a reload. The signal is skipped when the held version is at least
     * the signal's; with a held version 5, a signal for version 5 is ignored, while version 6
     * reloads if the order is flagged.
     */
    private fun onReceiveSignal(signal: TGFSignal) {
        if (signal !is OrderChanged) return
        val order = orders.find { it.id == signal.orderId }
        val newVersion = signal.updateVersion
        // the known order is already at this version or newer
        if (order != null && newVersion != null && order.version >= newVersion) {
            return
        }
        // An order that is held but not status-flagged is skipped. An order not held at all always
        // leads to a reload.
        if (order != null && !order.isStatusFlagged) {
            return
        }
        launch {
            reload()
        }
    }

    private fun onSubscriptionCountChanged(count: Int) {
        logger.log(TAG, "subscriptions=$count")
        if (count > 0) {
            startOrderWatching()
        } else {
            reset()
        }
    }


    /**
     * The change is broadcast even when the order is not in the list. The list is emitted only
     * when the id is present.
     */
    private suspend fun processLoadOrderResponse(orderResult: OrderResult) {
        val order = orderResult.order
        if (!orderResult.isOk || order == null) return
        orderRepository.emitOrderChanged(order, TAG)
        var changed = false
        val updated = orders.map {
            if (it.id == order.id) {
                changed = true
                order
            } else it
        }
        if (changed) {
            orders = updated
            emitOrdersState(updated)
        }
    }

    private fun workContext() = Dispatchers.IO

    private suspend fun emitOrders(orders: OrdersListResult) {
        ordersFlow.emit(orders)
    }

    /**
     * By default, allLoaded is read from the companion at call time.
     */
    private suspend fun emitOrdersState(
        orders: List<TGFOrder>,
        allLoaded: Boolean = HistoryOrdersInteractorImp.allLoaded
    ) {
        ordersFlow.emit(OrdersListResult(ResultStatus.OK, null, orders = orders, allLoaded = allLoaded))
    }

    private suspend fun reload(): OrdersListResult {
        logger.log(TAG, "reload")
        return withContext(workContext()) {
            // Waits for a running page load, so that it cannot write its results over the cleared
            // state.
            loadJob?.join()
            reloading = true
            filter = null
            pageIndex = 0
            orders = emptyList()
            refreshed = false
            allLoaded = false
            // reloading is cleared even if loadImp throws or is cancelled.
            try {
                return@withContext loadImp()
            } finally {
                reloading = false
            }
        }
    }

    /**
     * Companion state is shared by every instance of this class and stays after an instance is
     * reset. The getters expose load time, started and reloading to other code.
     */
    companion object {
        private const val TAG = "HistoryOrdersInteractor"

        private var filter: String? = null
        private var pageIndex = 0
        private var allLoaded: Boolean = false
        private var refreshed: Boolean = false
        private var reloading: Boolean = false
        private var started: Boolean = false
        private var lastLoadTime: Long = 0

        /**
         * Only the order list is volatile. The other flags are plain fields.
         */
        @Volatile
        private var orders: List<TGFOrder> = emptyList()

        fun getLastLoadTime(): Long = lastLoadTime
        fun isStarted(): Boolean = started

        fun isReloading(): Boolean = reloading
    }
}
