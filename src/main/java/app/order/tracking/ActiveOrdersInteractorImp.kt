/*
 * Keeps the list of the user's active orders, publishes it through a StateFlow and updates it from
 * full loads, single-order loads, signals, pushes and order-bus events. The flow's subscriber
 * count drives start and reset, and while started the class collects signals and bus events. Every
 * change to the list goes through setOrdersAndNotify, which stores the list in the companion's
 * activeOrders and then emits it to the flow and the diff watcher. Full and single-order loads are
 * de-duplicated by keeping their Deferred, so callers that arrive while one is running await the
 * same result. The list state lives in the companion object, so all instances share it.
 */
package app.order.tracking

import app.android.extensions.elapsedSince
import app.factory.bundle.SignalsInteractorImp
import app.log.TaggedLogger
import app.order2.CrossCityChecker as OrderTimingCheck
import wc0.BaseOrderInteractor
import app.order.error.AuthErrorCode
import app.order.error.ValidationError
import app.order4.HistoryOrdersInteractorImp
import app.order2.OrderEventType
import app.order.response.OrdersSyncResponse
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
import network.result.StatusResult
import order.converter.OrderAvailability
import order.converter.OrderMapperDefault
import order.converter.withStatus
import order.repository.HistoryOrdersRepository
import order.repository.TrackingRepository
import app.lifecycle.AppState as AppLifecycleState
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.InternalOrderStatus
import tgf.core.constants.OrderStatus
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.internal.InternalOrderEvent
import order.events.OrderAccelerationChanged
import tgf.core.order.internal.OrderChangedEvent
import order.events.OrderEventBus
import order.events.OrderRateChanged
import order.events.OrderStateFilter
import order.events.OrdersUpdated
import order.events.StatusChanged
import tgf.core.signals.domain.entity.OrderChanged
import tgf.core.signals.domain.entity.TGFSignal
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * Caps the number of orders requested by a full load.
 */
private const val MAX_ACTIVE_ORDERS = 20
/**
 * A signal waits this long and is dropped if another signal arrives first.
 */
private const val SIGNAL_DEBOUNCE_DELAY_MILLIS = 100L
/**
 * Signals are skipped while history loading was accessed within this many milliseconds.
 */
private const val HISTORY_LOAD_BLOCK_WINDOW_MILLIS = 2_000L
/**
 * Delay between storing a list and publishing it when setOrdersAndNotify is called with withDelay.
 */
private const val NOTIFY_DELAY_MILLIS = 250L

class ActiveOrdersInteractorImp constructor(
    private val trackingOrderInteractor: OrderStateSource,
    private val repository: HistoryOrdersRepository,
    private val trackingRepository: TrackingRepository,
    private val signalsInteractor: SignalsInteractorImp,
    private val rules: OrderAvailability,
    private val activeOrdersDiffWatcher: ActiveOrdersDiffWatcher,
    private val internalOrdersEvents: OrderEventBus,
    private val autopilotHelper: OrderTimingCheck,
    private val logger: TaggedLogger,
) :
    BaseOrderInteractor(),
    ActiveOrdersSource {
    /**
     * The running or last full load; loadOrders, syncOrders and hasOrders check isActive on it to
     * share or wait for that load.
     */
    private var ordersLoadDeferred: Deferred<OrdersSyncResponse>? = null
    private var lifecycleJob: Job? = null
    private var internalEventsJob: Job? = null
    /**
     * Single debounce job shared by all orders, so a signal for any order cancels the pending one.
     */
    private var signalJob: Job? = null
    /**
     * Set when a driver push arrives for an unknown order while in background; the next foreground
     * transition then reloads.
     */
    private var pendingReload = false
    /**
     * Per-order load in progress, keyed by order id; a finished entry is replaced by the next load
     * for that id.
     */
    private val pendingSingleOrderLoads = Collections.synchronizedMap(mutableMapOf<Long, Deferred<StatusResult>>())
    private val activeOrdersState = MutableStateFlow<List<TGFOrder>>(emptyList())

    /**
     * Companion state belongs to the class, not to an instance, so it is shared by every instance
     * in the process.
     */
    private companion object {
        // Set true after any successful full load, which makes refreshOrders return success
        // without loading until clearOrders.
        private var ordersDisabled = false
        // Filled from the last response's ordersHash and passed back into the next history
        // request.
        private var userId: String? = null
        private var activeOrders: List<TGFOrder> = emptyList()
        // Full unfiltered order list from the last successful load; getOrders returns it rather
        // than activeOrders.
        private var lastPublishedOrders: List<TGFOrder> = mutableListOf()
        // Starts at -1 before the first load and is stamped when a load starts, not when it ends.
        private var lastLoadTimeMillis: Long = -1
    }

    init {
        // StateFlow's subscriptionCount emits the current count at once, so with no collectors
        // this first delivers 0 and calls reset.
        activeOrdersState.subscriptionCount
            .onEach { onSubscriptionCountChanged(it) }
            .launchIn(this)

        val mapper = OrderMapperDefault.instance
        mapper.lifecycleState
            .onEach { appState -> appLifecycleStateChanged(appState) }
            .launchIn(this)
    }

    private fun appLifecycleStateChanged(appState: AppLifecycleState) {
        // Only a move to FOREGROUND can trigger a reload; every other state is ignored.
        if (appState != AppLifecycleState.FOREGROUND) return
        // Reloads if a push was deferred, or if more than 60,000 ms have passed since the last
        // load started.
        val shouldReload = pendingReload ||
            elapsedSince(lastLoadTimeMillis) > TimeUnit.MINUTES.toMillis(1)
        if (shouldReload) {
            launch {
                loadOrders()
            }
        }
    }

    /**
     * The wave argument only takes effect when a new load starts; a caller joining a running load
     * gets that load's result.
     */
    private suspend fun loadOrders(wave: Int = 1): StatusResult {
        if (!repository.isAuthorized()) {
            return StatusResult.error(ValidationError(AuthErrorCode.USER_NOT_AUTHORIZED))
        }
        // Cleared before the request, so a push deferred during this load sets it again and forces
        // one more reload later.
        pendingReload = false
        // a load that is still running is shared instead of starting a new one
        return (ordersLoadDeferred?.takeIf { it.isActive }
            ?: run {
                async {
                    logger.verbose("ActiveOrdersInteractor", "loadOrders")
                    lastLoadTimeMillis = System.currentTimeMillis()
                    // Requests from offset 0 with the cap of 20, the stored userId, an empty
                    // array, the availability flag and the wave.
                    repository.history(
                        0,
                        MAX_ACTIVE_ORDERS,
                        userId,
                        emptyArray(),
                        rules.isAvailable(),
                        wave,
                    ).also { result ->
                        if (result.isSuccess) {
                            // Set before the cache check, so a cached response also disables
                            // refreshOrders.
                            ordersDisabled = true

                            // With a cache response the current list is republished unchanged, and
                            // userId and lastPublishedOrders keep their old values.
                            if (result.isUseCacheOrders) {
                                publishActiveOrder(activeOrders)
                                return@async result
                            }

                            userId = result.ordersHash
                            // Only status-flagged orders enter the active list; setOrders filters
                            // them again before publishing.
                            val newOrders = result.orders.filter { it.isStatusFlagged }
                            setOrders(newOrders)

                            logger.verbose("ActiveOrdersInteractor",
                                newOrders.joinToString(", ") { "${it.orderId} ${it.status}" })
                            lastPublishedOrders = result.orders
                        }
                    }
                }.also {
                    // Stored after async returns, so a second caller in the meantime could not yet
                    // see it.
                    ordersLoadDeferred = it
                }
            }).await()
    }

    private suspend fun loadSingleOrder(orderId: Long, wave: Int = 1): StatusResult {
        // Lookup and store are separate synchronized blocks, so the map lock is not held while
        // awaiting.
        val pending = synchronized(pendingSingleOrderLoads) {
            pendingSingleOrderLoads[orderId]
        }
        if (pending != null && pending.isActive) {
            return pending.await()
        }

        val loader = async {
            logger.verbose("ActiveOrdersInteractor", "loadSingleOrder $orderId")
            val result = repository.loadById(orderId, wave)
            if (result.isSuccess) {
                // A loaded order is merged through updateOrder, which replaces or appends it and
                // then runs setOrders.
                result.order?.let { order-> updateOrder(order) }
            }
            result
        }

        synchronized(pendingSingleOrderLoads) {
            pendingSingleOrderLoads[orderId] = loader
        }

        return loader.await()
    }

    private fun onReceiveSignal(signal: TGFSignal) {
        // Only OrderChanged signals are handled; every other signal type is ignored.
        if (signal !is OrderChanged) return

        val currentOrder = activeOrders.firstOrNull { it.orderId == signal.orderId }
        // A signal without an internal status code skips the removal branch and goes on to the
        // debounce path.
        val signalStatus = signal.internalOrderStatus?.let { InternalOrderStatus.fromCode(it) }
        // An inactive status removes the order at once, bypassing the debounce, and publishes
        // after the 250 ms delay.
        if (signalStatus != null && !signalStatus.isActive) {
            val hasOrder = activeOrders.any { it.orderId == signal.orderId }
            val list = activeOrders.filter { it.orderId != signal.orderId }
            if (currentOrder != null) {
                // The event carries the signal's order status combined with the order's existing
                // car status.
                val updatedOrder = currentOrder.copy(
                    status = OrderStatus.factory.create(
                        signalStatus,
                        currentOrder.status.carStatus,
                        false,
                        currentOrder.isDriverOnAnotherOrder,
                    )
                )
                launch {
                    internalOrdersEvents.emitOrderChanged(updatedOrder, "ActiveOrdersInteractor")
                }
            }
            if (hasOrder)
                launch {
                    logger.verbose(
                        "ActiveOrdersInteractor",
                        "onReceiveSignal OrderChanged, order is not active, remove"
                    )
                    setOrdersAndNotify(list, true)
                }
            return
        } else if (currentOrder != null && !currentOrder.isStatusFlagged) {
            return
        }


        // Cancelling the previous job debounces bursts: of signals 50 ms apart, only the last one
        // runs after 100 ms.
        signalJob?.cancel()
        signalJob = launch {
            delay(SIGNAL_DEBOUNCE_DELAY_MILLIS)
            // Guards against cancellation that arrived while the delay was finishing.
            if (!isActive) return@launch
            // signals are ignored while the history list is being loaded
            if (HistoryOrdersInteractorImp.isLoading && (HistoryOrdersInteractorImp.isPending
                        || System.currentTimeMillis() - HistoryOrdersInteractorImp.lastAccessMillis < HISTORY_LOAD_BLOCK_WINDOW_MILLIS)
            ) {
                return@launch
            }
            val signalVersion = signal.version
            logger.verbose(
                "ActiveOrdersInteractor",
                "onReceiveSignal OrderChanged ${currentOrder?.version}=>$signalVersion"
            )
            val signalCarStatus = signal.internalCarStatus
            // An unknown order, a missing version or a newer version reloads the order: stored
            // version 5 with signal 6 reloads, signal 5 does not.
            val shouldReloadOrder = currentOrder == null || signalVersion == null ||
                signalVersion > currentOrder.version
            if (shouldReloadOrder) {
                loadSingleOrder(signal.orderId)
                return@launch
            } else if (signalCarStatus != null
                && signalCarStatus != currentOrder.status.carStatus.code
            ) {
                // When the same version carries a different car status, the local copy is patched
                // unless this order is the one TrackingOrderInteractorImp holds as current.
                val acceptedOrder = TrackingOrderInteractorImp.currentOrder
                if (acceptedOrder == null || acceptedOrder.orderId != currentOrder.orderId) {

                    val newOrder =
                        OrderStatus.factory.create(
                            currentOrder.status.orderStatus,
                            InternalCarStatus.fromCode(signalCarStatus),
                            false,
                            currentOrder.isDriverOnAnotherOrder,
                        )
                    val updatedOrder = currentOrder.copy(status = newOrder)
                    // changed is true only if the order is still in activeOrders when the list is
                    // rebuilt after the delay.
                    var changed = false
                    val list = activeOrders.map { order ->
                        return@map if (order.orderId == signal.orderId) {
                            changed = true
                            updatedOrder
                        } else {
                            order
                        }
                    }

                    // The event is emitted even if the rebuilt list did not contain the order.
                    launch {
                        internalOrdersEvents.emitOrderChanged(
                            updatedOrder,
                            "ActiveOrdersInteractor"
                        )
                    }

                    if (changed) {
                        logger.verbose(
                            "ActiveOrdersInteractor",
                            "onReceiveSignal OrderChanged, ${currentOrder.status}->$newOrder"
                        )
                        setOrdersAndNotify(list, true)
                    }
                }
            }
        }
    }

    /**
     * Diffs newOrders against the current list, publishes the flagged subset and announces the
     * diff on the bus as ACTIVE.
     */
    private suspend fun setOrders(newOrders: List<TGFOrder>) {
        logger.verbose("ActiveOrdersInteractor", "setOrders ${newOrders.joinToString {
            "${it.orderId}"
        }}")

        // Orders present in both lists whose content differs, and orders dropped from the list, are
        // collected. Ids that are new to the list are not added here.
        val changedOrders = mutableListOf<TGFOrder>()
        val currentOrders = activeOrders.toMutableList()
        // For example, current [1, 2] and new [2', 3] with 2' differing from 2 gives changed [2',
        // 1]; order 3 is not included.
        newOrders.forEach { newOrder ->
            currentOrders.firstOrNull { it.orderId == newOrder.orderId }?.let {
                if (it != newOrder) {
                    changedOrders.add(newOrder)
                }
            }
        }
        currentOrders.forEach {
            if (newOrders.none { nextOrder -> nextOrder.orderId == it.orderId }) {
                changedOrders.add(it)
            }
        }
        val activeOnly = newOrders.filter { it.isStatusFlagged }
        // Publishes without delay, and only flagged orders, so an order that loses the flag drops
        // out of the active list.
        setOrdersAndNotify(activeOnly)
        internalOrdersEvents.emitOrdersUpdated(
            changedOrders, OrderStateFilter.ACTIVE, "ActiveOrdersInteractor")
    }

    /**
     * Stores first and publishes after the optional delay, so getOrder and countOrders see the new
     * list up to 250 ms before collectors do.
     */
    private suspend fun setOrdersAndNotify(
        newOrders: List<TGFOrder>,
        withDelay: Boolean = false,
    ) {
        logger.verbose("ActiveOrdersInteractor",
            "accept ${newOrders.size} ${newOrders.joinToString(", ") { "${it.orderId}" }}")

        activeOrders = newOrders

        if (withDelay) {
            delay(NOTIFY_DELAY_MILLIS)
        }

        publishActiveOrder(newOrders)
    }

    private suspend fun publishActiveOrder(orders: List<TGFOrder>) {
        // MutableStateFlow skips an emit equal to its current value, but the diff watcher is
        // called every time.
        activeOrdersState.emit(orders)
        activeOrdersDiffWatcher.updateOrdersDiff(orders)
    }

    /**
     * Replaces the order with the same id, or appends it and sorts by date ascending, then hands
     * the list to setOrders.
     */
    private fun updateOrder(newOrder: TGFOrder) {
        logger.verbose("ActiveOrdersInteractor", "updateOrder ${newOrder.orderId}")

        var replaced = false
        val updatedOrders = activeOrders.map { order ->
            if (order.orderId == newOrder.orderId) {
                replaced = true
                newOrder
            } else {
                order
            }
        }.toMutableList()
        // An appended order is absent from the old list, so setOrders does not report it in the
        // changed list.
        if (!replaced) {
            updatedOrders.add(newOrder)
            if (updatedOrders.size > 1) {
                updatedOrders.sortBy { order -> order.date.timeInMillis }
            }
        }

        // setOrders runs later in a coroutine, so it diffs against whatever activeOrders holds at
        // that time.
        launch {
            setOrders(updatedOrders)
        }
    }

    private fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
        logger.verbose("ActiveOrdersInteractor", "onEvent $event")
        when (event) {
            is OrderChangedEvent -> {
                val currentOrder = activeOrders.firstOrNull { it.orderId == event.order.orderId }
                // Events for orders not in the active list are ignored; an OrderChangedEvent never
                // adds an order.
                if (currentOrder != null) {
                    var changed = false
                    val newOrders = mutableListOf<TGFOrder>()

                    activeOrders.forEach { order ->
                        if (order.orderId == event.order.orderId) {
                            changed = true
                            // The replacement is kept only if it is still flagged, otherwise the
                            // order is removed.
                            if (event.order.isStatusFlagged) {
                                newOrders.add(event.order)
                            }
                        } else {
                            newOrders.add(order)
                        }
                    }

                    if (changed) launch {
                        setOrdersAndNotify(newOrders)
                    }
                }
            }
            is StatusChanged -> {
                val currentOrder = activeOrders.firstOrNull { it.orderId == event.orderId }
                // An equal status returns early and publishes nothing.
                if (currentOrder != null && currentOrder.status != event.newStatus) {
                    val newOrder = currentOrder.copy(status = event.newStatus)
                    var changed = false
                    val newOrders = mutableListOf<TGFOrder>()

                    activeOrders.forEach { order ->
                        if (order.orderId == newOrder.orderId) {
                            changed = true
                            if (newOrder.isStatusFlagged) {
                                newOrders.add(newOrder)
                            }
                        } else {
                            newOrders.add(order)
                        }
                    }

                    if (changed) launch {
                        setOrdersAndNotify(newOrders)
                    }
                }
            }
            is OrdersUpdated -> {
                // Replaces the whole active list with the event's flagged orders, without the diff
                // that setOrders computes.
                if (event.types.contains(OrderStateFilter.ACTIVE)) {
                    launch {
                        val activeOnly = event.orders.filter { it.isStatusFlagged }
                        setOrdersAndNotify(activeOnly)
                    }
                }
            }
            is OrderAccelerationChanged -> {
                val currentOrder = activeOrders.firstOrNull { it.orderId == event.orderId }
                // The V2 flag chooses the discount-based price update, otherwise the
                // acceleration-based one; an unknown order gives null and nothing happens.
                val updatedOrder = if (event.isAccelerationV2) {
                    currentOrder?.withPriceByDiscount(event.accelerationPrice)
                } else {
                    currentOrder?.withPriceByAcceleration(event.accelerationPrice)
                }
                if (updatedOrder != null) {
                    launch {
                        // The list is rebuilt inside the coroutine, against activeOrders as it is
                        // when the coroutine runs.
                        val updatedOrders = activeOrders.map { order ->
                            if (order.orderId == updatedOrder.orderId) {
                                updatedOrder
                            } else {
                                order
                            }
                        }
                        setOrdersAndNotify(updatedOrders)
                    }
                }
            }
            is OrderRateChanged -> {
                val currentOrder = activeOrders.firstOrNull { it.orderId == event.orderId }
                // Any rating above 0 counts as rated, and the order changes only if that differs
                // from its current isRated.
                val isRated = event.rating > 0f
                val newOrder = if (currentOrder == null || currentOrder.isRated == isRated) {
                    null
                } else {
                    currentOrder.copy(isRated = isRated)
                }
                if (newOrder != null) {
                    launch {
                        val updatedOrders = activeOrders.map { order ->
                            if (order.orderId == newOrder.orderId) {
                                newOrder
                            } else {
                                order
                            }
                        }
                        setOrdersAndNotify(updatedOrders)
                    }
                }
            }
        }
    }

    /**
     * Cancels both collection jobs so start can create them again.
     */
    override fun reset() {
        super.reset()
        lifecycleJob?.cancel()
        internalEventsJob?.cancel()
    }

    /**
     * Clears the shared companion state so the next refreshOrders performs a real load.
     */
    override suspend fun clearOrders() {
        ordersDisabled = false
        userId = null
        lastPublishedOrders = mutableListOf()
        setOrdersAndNotify(emptyList())
    }

    override fun onOrderPushReceived(orderId: Long, type: OrderEventType) {
        when (type) {
            OrderEventType.DRIVER_ASSIGNED,
            OrderEventType.DRIVER_ARRIVED,
            -> {
                // A driver push for an order already in the list does nothing here.
                val currentOrder = getOrder(orderId)
                if (currentOrder == null) {
                    val appState = OrderMapperDefault.instance.lifecycleState.value
                    val isBackground = appState == AppLifecycleState.BACKGROUND
                    // In background the load is postponed through pendingReload to the next
                    // FOREGROUND transition.
                    if (isBackground) {
                        pendingReload = true
                        return
                    }

                    launch {
                        loadSingleOrder(orderId)
                    }
                }
            }
            OrderEventType.ORDER_CANCELLED, OrderEventType.ORDER_COMPLETED -> {
                val status = if (type == OrderEventType.ORDER_COMPLETED) {
                    OrderStatus.factory.completed()
                } else {
                    OrderStatus.factory.canceled()
                }
                val currentOrder = getOrder(orderId)
                // The new status goes through updateOrder and setOrders; if the order is no longer
                // flagged it is removed and reported as changed.
                if (currentOrder != null && currentOrder.status != status) {
                    updateOrder(withStatus(
                        order = currentOrder,
                        status = status,
                    ))
                }
            }
        }
    }

    override fun getOrder(orderId: Long): TGFOrder? {
        return activeOrders.firstOrNull { it.orderId == orderId }
    }

    override fun getOrdersFlow(): StateFlow<List<TGFOrder>> {
        return activeOrdersState
    }

    /**
     * Returns success without a request once any load has succeeded, until clearOrders resets the
     * flag.
     */
    override suspend fun refreshOrders(): StatusResult {
        if (ordersDisabled) {
            return StatusResult.success()
        }

        return loadOrders()
    }

    override fun notifyOrderCreated(orderId: Long) {
        launch {
            // Loads the new order with wave 2.
            loadSingleOrder(orderId, 2)
        }
    }

    override fun countOrders(excludeUpcomingOrders: Boolean): Int {
        // With the flag set, orders whose status is accepted-upcoming are not counted.
        return if (excludeUpcomingOrders) {
            activeOrders.count { !it.status.isAcceptedUpcoming }
        } else {
            activeOrders.size
        }
    }

    override fun getOrders(): List<TGFOrder> {
        return lastPublishedOrders
    }

    override fun addOrder(order: TGFOrder) {
        updateOrder(order)
    }

    override suspend fun syncOrders() {
        // Waits only for a full load that is still running; without one it returns at once.
        ordersLoadDeferred?.let {
            if (it.isActive) {
                it.await()
            }
        }
    }

    /**
     * True only while a full load is running, whatever the size of the list.
     */
    override fun hasOrders(): Boolean {
        val deferred = ordersLoadDeferred
        return deferred != null && deferred.isActive
    }

    override fun getOrderFilter(): OrderTimingCheck {
        return autopilotHelper
    }

    override fun getOrderStatusUpdater(): OrderEventBus {
        return internalOrdersEvents
    }

    override fun getLogger(): TaggedLogger {
        return logger
    }

    override fun start() {
        super.start()

        val currentLifecycleJob = lifecycleJob
        // Signal collection is started only if there is no active job, so repeated start calls do
        // not subscribe twice.
        if (currentLifecycleJob == null || !currentLifecycleJob.isActive) {
            lifecycleJob = signalsInteractor.getBonusesFlow()
                .onEach { signal -> onReceiveSignal(signal) }
                .launchIn(this)
        }

        val currentInternalEventsJob = internalEventsJob
        // The early return only skips bus subscription; the signal job above has already been
        // handled.
        if (currentInternalEventsJob != null && currentInternalEventsJob.isActive) {
            return
        }

        internalEventsJob = internalOrdersEvents.eventsFlow("ActiveOrdersInteractor")
            .onEach { event -> onReceiveInternalOrderEvent(event) }
            .launchIn(this)
    }

    /**
     * Collectors of getOrdersFlow drive the lifecycle: the first collector starts collection and
     * reaching zero resets it; a rise from 1 to 2 calls start again, which the isActive checks
     * absorb.
     */
    private fun onSubscriptionCountChanged(count: Int) {
        if (count > 0) {
            start()
        } else {
            reset()
        }
    }
}
