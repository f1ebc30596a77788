/*
 * Keeps the in-memory list of the user's active orders and publishes it to collectors of a
 * StateFlow and to a diff watcher. The list is filled by full first-page loads from the history
 * repository, by single-order loads, by push signals from the signals source and by internal order
 * events. Every change goes through setOrders or setOrdersAndNotify, which replace activeOrders
 * first and publish it afterwards. Watching of signals and internal events starts when the flow
 * gains its first collector and stops when the last one leaves. Loaded state lives in the
 * companion object and is shared by every instance, while in-flight requests and watcher jobs
 * belong to each instance.
 */
package activeorders

import app.order2.CrossCityChecker
import payment.errors.ApiErrorCode
import payment.errors.GenericError
import order.events.OrderAccelerationChangedEvent
import order.events.OrderCategory
import order.events.OrderChangedEvent
import order.events.OrderEvent
import order.events.OrderEvents
import order.events.OrderRateChangedEvent
import order.events.OrderRatingChangedEvent
import order.events.OrderStatusChangedEvent
import order.events.OrdersUpdatedEvent
import order.HistoryOrdersInteractorImp
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.lifecycle.AppState
import logging.Logger
import app.order.mapping.Enableable
import app.core.CoreUtils
import app.order.mapping.withStatus
import order.repository.HistoryOrdersRepository as OrderListRepository
import app.order.repository.TrackingRepository
import app.order.result.ActiveOrdersResult
import orders.OrderInteractorBase
import order.changes.OrderEvent as OrderPushType
import core.result.BaseResult
import app.order.repository2.OrderRepository as SignalsSource
import order.push.OrderChanged
import order.push.OrderEvent as TGFSignal
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.InternalOrderStatus
import tgf.core.constants.OrderStatus
import tgf.core.order.domain.entity.TGFOrder
import timing.TimeSince
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Coroutines here are started in the class's own scope through launch, async and launchIn(this),
 * so all background work is tied to that scope's lifetime.
 */
class ActiveOrdersInteractorImp(
    private val trackingOrderInteractor: OrderStateStore,
    private val repository: OrderListRepository,
    private val trackingRepository: TrackingRepository,
    private val signalsInteractor: SignalsSource,
    private val rules: Enableable,
    private val activeOrdersDiffWatcher: ActiveOrdersDiffWatcher,
    private val internalOrdersEvents: OrderEvents,
    private val autopilotHelper: CrossCityChecker,
    override val logger: Logger
) : OrderInteractorBase(), ActiveOrdersRepository {
    /**
     * These fields are static for the class, so a second instance reads and overwrites the same
     * list, hash and load flags.
     */
    private companion object {
        private const val TAG = "ActiveOrdersInteractor"
        /**
         * Only the first page of this size is requested, so activeOrders only holds active orders
         * found among the first 20 entries the repository returns.
         */
        private const val PAGE_LIMIT = 20
        /**
         * Set after the first successful full load and cleared by clearOrders; while true,
         * fetchCurrentState returns success without a request.
         */
        private var ordersLoaded: Boolean = false
        /**
         * Hash from the last non-cached load, sent back with the next request; when the answer
         * says useCacheOrders, the current list is republished instead of replaced.
         */
        private var ordersHash: String? = null
        /**
         * Current active orders; always replaced as a whole by setOrdersAndNotify, never changed
         * in place.
         */
        private var activeOrders: List<TGFOrder> = emptyList<TGFOrder>()
        /**
         * Whole first page from the last non-cached load, inactive orders included; this is what
         * getOrders returns.
         */
        private var loadedOrders: List<TGFOrder> = ArrayList()
        /**
         * Start time of the last full load, -1 until one runs; used for the one-minute reload on
         * foreground.
         */
        private var lastLoadTimeMillis: Long = -1
    }

    /**
     * Set when a driver push arrives for an unknown order while the app is in the background, so
     * the next foreground transition runs a full load; cleared at the start of loadOrders.
     */
    private var pendingReload: Boolean = false
    /**
     * Running full load, shared by concurrent loadOrders callers and awaited by reloadOrders.
     */
    private var ordersDeferred: Deferred<ActiveOrdersResult>? = null
    /**
     * Running single-order loads by order id, so repeated requests for one id join the same call;
     * every access is wrapped in synchronized on the map.
     */
    private var singleOrderDeferreds: MutableMap<Long, Deferred<BaseResult>> =
        Collections.synchronizedMap(HashMap())
    /**
     * Both overrides hand the base class the constructor's checker and event bus.
     */
    override val orderFilter: CrossCityChecker get() = autopilotHelper
    override val orderRepository: OrderEvents get() = internalOrdersEvents
    private var ordersDiffJob: Job? = null
    private var internalEventsJob: Job? = null
    /**
     * Debounce job for signal handling; each OrderChanged signal for an active or unknown order
     * cancels the previous one.
     */
    private var signalJob: Job? = null
    /**
     * StateFlow conflates equal values, so publishing a list equal to the current one does not
     * reach collectors again.
     */
    private val activeOrdersFlow = MutableStateFlow<List<TGFOrder>>(emptyList())

    init {
        // The first collector starts signal and event watching; dropping to zero collectors calls
        // reset, which stops it.
        activeOrdersFlow.subscriptionCount
            .onEach { onSubscriptionCountChanged(it) }
            .launchIn(this)
        CoreUtils.coreUtilsApi.appLifecycleObservable().getState()
            .onEach { appLifecycleStateChanged(it) }
            .launchIn(this)
    }

    private fun appLifecycleStateChanged(lifecycleState: AppState) {
        if (lifecycleState == AppState.FOREGROUND) {
            // Reloads when a push was deferred in background or more than one minute passed since
            // the last load started, e.g. a load at 10:00:00 and foreground at 10:01:30 reloads.
            if (pendingReload || TimeSince.elapsedMillis(lastLoadTimeMillis) > TimeUnit.MINUTES.toMillis(1L)) {
                launch {
                    loadOrders()
                }
            }
        }
    }

    /**
     * Full load of the first page: active orders go through setOrders and the whole page into
     * loadedOrders; sourceDataFlag is passed to the repository unchanged.
     */
    private suspend fun loadOrders(sourceDataFlag: Int = 1): BaseResult {
        // Unauthorized calls return an error without touching any state, pendingReload included.
        if (!repository.isAuthorized) {
            return BaseResult.createErrorWith(GenericError(ApiErrorCode.USER_NOT_AUTHORIZED))
        }

        // Cleared before the request, so a deferred reload counts as done even when this call
        // joins a load already running.
        pendingReload = false

        // A request that is still running is shared instead of starting a new one
        val ordersDeferred = ordersDeferred
        // An absent or finished deferred starts a new load; a running one is reused, so two
        // callers at once make one request and share its result.
        if (ordersDeferred == null || !ordersDeferred.isActive) {
            this.ordersDeferred = async {
                logger.log(TAG, "loadOrders")
                // Stamped when the request starts, not when it finishes.
                lastLoadTimeMillis = System.currentTimeMillis()
                val result = repository.history(
                    0, PAGE_LIMIT, ordersHash,
                    emptyArray(), rules.isEnabled, sourceDataFlag
                )
                if (result.isOk) {
                    ordersLoaded = true
                    // A cached answer leaves list, hash and loadedOrders as they are but
                    // republishes the list, so the diff watcher receives it again.
                    if (result.useCacheOrders) {
                        publishActiveOrder(activeOrders)
                    } else {
                        ordersHash = result.ordersHash
                        val activeOrders = result.orders.filter { it.status.isActive }
                        // setOrders also reports which orders changed or disappeared compared with
                        // the previous list.
                        setOrders(activeOrders)
                        logger.log(TAG, result.orders.filter { it.status.isActive }
                            .joinToString(", ") { it.id.toString() + " " + it.status })
                        loadedOrders = result.orders
                    }
                }
                result
            }
        }
        // Returns the stored deferred's result whether this call started or joined it; a failed
        // result leaves state untouched apart from lastLoadTimeMillis.
        return this.ordersDeferred!!.await()
    }

    /**
     * Joins a running request for the same id, otherwise starts and records a new one; a
     * successful result carrying an order is merged through updateOrder.
     */
    private suspend fun loadSingleOrder(orderId: Long, sourceDataFlag: Int = 1): BaseResult {
        // Finished deferreds stay in the map but fail the isActive check, so a later call for the
        // same id starts a fresh request.
        return synchronized(singleOrderDeferreds) { singleOrderDeferreds[orderId] }?.takeIf { it.isActive }?.await()
            ?: async {
                logger.log(TAG, "loadSingleOrder $orderId")
                val result = repository.loadById(orderId, sourceDataFlag)
                if (result.isOk) {
                    result.order?.let { updateOrder(it) }
                }
                result
            }.also { synchronized(singleOrderDeferreds) { singleOrderDeferreds[orderId] = it } }.await()
    }

    /**
     * Only OrderChanged signals are handled; all other signal types return at once.
     */
    private fun onReceiveSignal(orderEvent: TGFSignal) {
        if (orderEvent !is OrderChanged) return
        val order = activeOrders.find { it.id == orderEvent.orderId }
        // Null when the signal carries no internal order status; a non-null status that is not
        // active removes the order immediately, without debounce.
        val _internalStatus = orderEvent.internalOrderStatus?.let { InternalOrderStatus.findByCode(it.toInt()) }
        if (_internalStatus != null && !_internalStatus.isActive()) {
            val newActiveOrders = activeOrders.filter { it.id != orderEvent.orderId }
            val hasOrder = activeOrders.any { it.id == orderEvent.orderId }
            // Bus listeners still get the order copy with the new internal status and the old car
            // status, even though it leaves the list.
            if (order != null) {
                launch {
                    val updatedOrder = order.copy(
                        status = OrderStatus.create(
                            _internalStatus,
                            order.status.carStatus,
                            false,
                            order.isDriverOnAnotherOrder
                        )
                    )
                    orderRepository.emitOrderChanged(updatedOrder, TAG)
                }
            }
            if (hasOrder) {
                launch {
                    logger.log(TAG, "onReceiveSignal OrderChanged, order is not active, remove")
                    // With forceDelay, activeOrders changes at once but the flow is published 250
                    // ms later.
                    setOrdersAndNotify(newActiveOrders, true)
                }
            }
        } else {
            // An order in the list whose own status is not active is ignored.
            if (order == null || order.status.isActive) {
                // Debounce: only the last signal within 100 ms is processed, even when the earlier
                // one was for a different order.
                signalJob?.cancel()
                signalJob = launch {
                    delay(100)
                    if (this.isActive) {
                        // Dropped while the history interactor is reloading or loaded less than
                        // 2000 ms ago, e.g. last load at t and processing at t+1500 ms.
                        if (HistoryOrdersInteractorImp.Companion.isStarted() &&
                            (HistoryOrdersInteractorImp.Companion.isReloading() ||
                                    System.currentTimeMillis() - HistoryOrdersInteractorImp.Companion.getLastLoadTime() < 2000)
                        ) {
                            return@launch
                        }

                        val lastUpdateVersion = orderEvent.updateVersion
                        logger.log(
                            TAG,
                            "onReceiveSignal OrderChanged ${order?.version}=>$lastUpdateVersion"
                        )
                        val internalStatusCode = orderEvent.internalCarStatus
                        // Unknown order, missing version or a newer version (held 5, signal 6)
                        // reloads the order; an equal or older version only updates the car
                        // status.
                        if (order == null || lastUpdateVersion == null || lastUpdateVersion > order.version) {
                            loadSingleOrder(orderEvent.orderId)
                        } else if (internalStatusCode != null && internalStatusCode != order.status.carStatus.status) {
                            val trackedOrder = TrackingOrderInteractorImp.Companion.currentOrder
                            // The order currently tracked by TrackingOrderInteractorImp is not
                            // patched here.
                            if (trackedOrder == null || trackedOrder.id != order.id) {
                                val updatedOrderStatus = OrderStatus.create(
                                    order.status.internalOrderStatus,
                                    InternalCarStatus.fromCode(internalStatusCode),
                                    false,
                                    order.isDriverOnAnotherOrder
                                )
                                val updatedOrder = order.copy(status = updatedOrderStatus)
                                // Stays false only if the order left activeOrders during the
                                // delay; the event is then still emitted, but the list is not
                                // replaced.
                                var updated = false
                                val newActiveOrders = activeOrders.map {
                                    if (it.id == orderEvent.orderId) {
                                        updated = true
                                        updatedOrder
                                    } else {
                                        it
                                    }
                                }
                                launch {
                                    orderRepository.emitOrderChanged(updatedOrder, TAG)
                                }
                                if (updated) {
                                    logger.log(
                                        TAG,
                                        "onReceiveSignal OrderChanged, ${order.status}->$updatedOrderStatus"
                                    )
                                    setOrdersAndNotify(newActiveOrders, true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies events from the internal bus; each branch builds a new list and publishes it without
     * delay.
     */
    private fun onReceiveInternalOrderEvent(orderEvent: OrderEvent) {
        logger.log(TAG, "onEvent $orderEvent")
        when (orderEvent) {
            is OrderChangedEvent -> {
                val order = activeOrders.find { it.id == orderEvent.order.id }
                if (order != null) {
                    var changed = false
                    // Replaces the held order with the event's version, dropping it when that
                    // status is no longer active.
                    val newActiveOrders = activeOrders.mapNotNull { item ->
                        if (item.id == orderEvent.order.id) {
                            changed = true
                            if (orderEvent.order.status.isActive) {
                                orderEvent.order
                            } else {
                                null
                            }
                        } else {
                            item
                        }
                    }
                    if (changed) {
                        launch {
                            setOrdersAndNotify(newActiveOrders, false)
                        }
                    }
                }
            }

            is OrderStatusChangedEvent -> {
                val order = activeOrders.find { it.id == orderEvent.orderId }
                // An equal status is a no-op.
                if (order != null && order.status != orderEvent.newStatus) {
                    val updatedOrder = order.copy(status = orderEvent.newStatus)
                    var changed = false
                    val newActiveOrders = activeOrders.mapNotNull { item ->
                        if (item.id == updatedOrder.id) {
                            changed = true
                            if (updatedOrder.status.isActive) updatedOrder else null
                        } else item
                    }
                    if (changed) {
                        launch {
                            setOrdersAndNotify(newActiveOrders, false)
                        }
                    }
                }
            }


            is OrdersUpdatedEvent -> {
                // Only updates tagged ACTIVE apply; the list becomes exactly the event's active
                // orders, dropping any others held.
                if (orderEvent.types.contains(OrderCategory.ACTIVE)) {
                    launch {
                        val activeOrders = orderEvent.orders.filter { it.status.isActive }
                        setOrdersAndNotify(activeOrders, false)
                    }
                }
            }

            is OrderAccelerationChangedEvent -> {
                val order = activeOrders.find { it.id == orderEvent.orderId }
                // V2 events set the price through the discount, others through acceleration; an
                // unknown order yields null and no update.
                val updatedOrder = if (orderEvent.isAccelerationV2) {
                    order?.withPriceByDiscount(orderEvent.accelerationPrice)
                } else {
                    order?.withPriceByAcceleration(orderEvent.accelerationPrice)
                }
                if (updatedOrder != null) {
                    launch {
                        // The list is rebuilt from activeOrders as it is when the coroutine runs.
                        val newActiveOrders = activeOrders.map {
                            if (it.id == updatedOrder.id) updatedOrder else it
                        }
                        setOrdersAndNotify(newActiveOrders, false)
                    }
                }
            }

            is OrderRatingChangedEvent -> {
                val order = activeOrders.find { it.id == orderEvent.orderId }
                // Rated means a rating above zero: 0f on a rated order clears isRated, 4f on an
                // unrated one sets it, and a matching state changes nothing.
                val updatedOrder = if (order == null || order.isRated == (orderEvent.rating > 0f)) {
                    null
                } else {
                    order.copy(isRated = orderEvent.rating > 0f)
                }
                if (updatedOrder != null) {
                    launch {
                        val newActiveOrders = activeOrders.map {
                            if (it.id == updatedOrder.id) updatedOrder else it
                        }
                        setOrdersAndNotify(newActiveOrders, false)
                    }
                }
            }

            is OrderRateChangedEvent -> {
            }

            else -> {}
        }
    }

    /**
     * Replaces the order with the same id or appends it, then applies the list through setOrders
     * in a coroutine, so the change lands after this returns.
     */
    private fun updateOrder(newOrder: TGFOrder) {
        logger.log(TAG, "updateOrder ${newOrder.id}")
        var orderFound = false
        val updatedOrders = activeOrders.map { order ->
            if (order.id == newOrder.id) {
                orderFound = true
                newOrder
            } else {
                order
            }
        }.toMutableList()
        if (!orderFound) {
            updatedOrders.add(newOrder)
            // Sorted by date ascending only after an append; held A at 10:00 and C at 12:00 plus
            // new B at 11:00 give A, B, C. A replaced order keeps its position.
            if (updatedOrders.size > 1) {
                updatedOrders.sortWith { a, b ->
                    compareValues(a.date.timeInMillis, b.date.timeInMillis)
                }
            }
        }
        launch {
            setOrders(updatedOrders)
        }
    }

    override fun getOrdersFlow(): StateFlow<List<TGFOrder>> = activeOrdersFlow

    /**
     * Unlike getOrdersFlow, this is the last loaded page, not the current active list.
     */
    override fun getOrders(): List<TGFOrder> = loadedOrders

    /**
     * Stops both watchers after the base reset; startOrderWatching starts them again.
     */
    override fun reset() {
        super.reset()
        ordersDiffJob?.cancel()
        internalEventsJob?.cancel()
    }

    /**
     * The flow is published before the diff watcher is updated.
     */
    private suspend fun publishActiveOrder(orders: List<TGFOrder>) {
        activeOrdersFlow.emit(orders)
        activeOrdersDiffWatcher.updateOrdersDiff(orders)
    }

    /**
     * With no hash and ordersLoaded false, the next fetchCurrentState runs a full load that cannot
     * answer from cache; collectors and diff watcher get an empty list.
     */
    override suspend fun clearOrders() {
        ordersLoaded = false
        ordersHash = null
        loadedOrders = ArrayList()
        setOrdersAndNotify(emptyList(), false)
    }

    /**
     * Changed orders are held orders with a different new version plus held orders missing from
     * the new list; old [1, 2] and new [1', 3] give [1', 2], while 3 is not reported.
     */
    private suspend fun setOrders(newOrders: List<TGFOrder>) {
        logger.log(TAG, "setOrders ${newOrders.joinToString { it.id.toString() }}")
        val fastChangedOrders = ArrayList<TGFOrder>()
        val tempList = activeOrders.toList()
        newOrders.forEach { order ->
            val findOrder = tempList.find { it.id == order.id }
            if (findOrder != null) {
                if (findOrder != order) {
                    fastChangedOrders.add(order)
                }
            }
        }
        tempList.forEach { order ->
            val findOrder = newOrders.find { it.id == order.id }
            if (findOrder == null) {
                fastChangedOrders.add(order)
            }
        }
        // Filtered again, so an inactive order from updateOrder falls out here while still
        // reported as changed.
        val newActiveOrders = newOrders.filter { it.status.isActive }

        setOrdersAndNotify(newActiveOrders, false)

        // Emitted after publication, so listeners get changes the flow already shows.
        orderRepository.emitOrdersUpdatedByType(
            fastChangedOrders,
            OrderCategory.ACTIVE,
            TAG
        )
    }

    /**
     * activeOrders is assigned before the optional delay, so getOrder and countOrders see the new
     * list during those 250 ms.
     */
    private suspend fun setOrdersAndNotify(newOrders: List<TGFOrder>, forceDelay: Boolean) {
        logger.log(
            TAG,
            "accept ${newOrders.size} ${newOrders.joinToString(", ") { it.id.toString() }}"
        )
        activeOrders = newOrders
        if (forceDelay) delay(250)
        publishActiveOrder(newOrders)
    }

    private fun onSubscriptionCountChanged(count: Int) {
        if (count > 0) {
            startOrderWatching()
        } else {
            reset()
        }
    }

    /**
     * Each collector is started only if absent or finished, so repeated calls do not duplicate
     * watchers.
     */
    override fun startOrderWatching() {
        super.startOrderWatching()
        if (ordersDiffJob == null || !ordersDiffJob!!.isActive) {
            val ordersUpdateEventFlow = signalsInteractor.getOrderUpdates()
            ordersDiffJob = ordersUpdateEventFlow
                .onEach { onReceiveSignal(it) }
                .launchIn(this)
        }

        if (internalEventsJob == null || !internalEventsJob!!.isActive) {
            val orderEventChannel = orderRepository.getEventsFlow(TAG)
            internalEventsJob = orderEventChannel
                .onEach { onReceiveInternalOrderEvent(it) }
                .launchIn(this)
        }
    }

    /**
     * Push types other than the four handled here are ignored.
     */
    override fun updateOrderType(orderId: Long, type: OrderPushType) {
        when (type) {
            OrderPushType.ORDER_COMPLETED, OrderPushType.ORDER_CANCELLED -> {
                val newStatus =
                    if (type == OrderPushType.ORDER_CANCELLED) OrderStatus.createCanceled()
                    else OrderStatus.createCompleted()
                val order = getOrder(orderId)
                // After updateOrder, setOrders drops the order if the new status is not active and
                // reports it as changed.
                if (order != null && order.status != newStatus) {
                    updateOrder(order.withStatus(newStatus))
                }
            }

            OrderPushType.DRIVER_ASSIGNED, OrderPushType.DRIVER_ARRIVED -> {
                val order = getOrder(orderId)
                // Known orders are left as they are for these pushes.
                if (order == null) {
                    // In background the load waits for foreground, where pendingReload triggers a
                    // full loadOrders instead of a single-order load.
                    if (CoreUtils.coreUtilsApi.appLifecycleObservable().getState().value == AppState.BACKGROUND) {
                        pendingReload = true
                    } else {
                        launch {
                            loadSingleOrder(orderId)
                        }
                    }
                }
            }
        }
    }

    override fun getOrder(orderId: Long): TGFOrder? {
        return activeOrders.find { it.id == orderId }
    }

    override fun removeOrder(orderId: Long) {
        launch {
            setOrdersAndNotify(activeOrders.filter { it.id != orderId }, false)
        }
    }

    override fun notifyOrderCreated(orderId: Long) {
        launch {
            // Passes source flag 2 instead of the default 1 to the repository.
            loadSingleOrder(orderId, 2)
        }
    }

    override fun countOrders(excludeUpcoming: Boolean): Int {
        // Orders whose status isUpcomingAccepted are left out of the count when requested.
        return if (excludeUpcoming) activeOrders.count {
            !it.status.isUpcomingAccepted
        }
        else {
            activeOrders.size
        }
    }

    override fun saveOrder(order: TGFOrder) {
        updateOrder(order)
    }

    /**
     * Only waits for a full load already running; it never starts one.
     */
    override suspend fun reloadOrders() {
        if (ordersDeferred?.isActive == true) {
            ordersDeferred!!.await()
        }
    }

    override suspend fun fetchCurrentState(): BaseResult {
        // ordersLoaded is shared, so once any instance has loaded, this returns success without a
        // request.
        return if (ordersLoaded) BaseResult.createSuccess()
        else loadOrders()
    }

    /**
     * True only while a full load is running, whatever the list holds.
     */
    override fun hasOrders(): Boolean {
        return ordersDeferred != null && ordersDeferred!!.isActive
    }
}
