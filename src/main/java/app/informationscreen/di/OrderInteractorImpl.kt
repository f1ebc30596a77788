/*
 * Keeps one shared idea of whether the app is preparing a new order or tracking an active one, and
 * turns several upstream sources into flows for the screens. Lifecycle changes, active-order
 * lists, per-order state updates, internal order-changed events and subscriber counts are all
 * collected on one serialized scope and routed into setCurrentTrackingOrderImp and setModeImp,
 * which change the companion-level mode and tracked order. publish pairs an order with its state:
 * a new order id is emitted at once, while repeated updates of the same order are merged over 25
 * ms with per-field change sets. Subscriber counts and app lifecycle decide whether the tracking
 * source runs in lazy update mode.
 */
package app.informationscreen.di

import app.order2.CrossCityChecker as OrderTimingCheck
import app.order.calculation2.PreparingOrderWithChanges
import common.AppLifecycleListeners
import common.createOrderFromData
import common.updateOrderFromState
import app.order.compare.OrderChangeDetector
import events.InternalOrderEvent
import order.events.OrderChanged
import order.events.OrderEventBus
import app.lifecycle.AppState as AppLifecycleState
import app.log.TaggedLogger
import app.order2.OrderChanges
import app.order2.OrderEventType
import app.order2.OrderField
import app.order2.OrderStage
import app.order.state.OrderWithState
import preparing.PreparingOrderInteractor
import preparing.PreparingOrderInteractorImp
import app.order.response.OrderTrackingResponse
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.order.tracking.ActiveOrdersSource
import app.order.tracking.OrderStateSource
import app.order.tracking.TrackingOrderInteractorImp
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * preparingOrderInteractor must be a PreparingOrderInteractorImp, or the cast in the field
 * initializer throws during construction; trackingOrderInteractor is only optionally a
 * TrackingOrderInteractorImp, and link, client-order and lazy-mode calls are skipped when it is
 * not.
 */
internal class OrderInteractorImpl(
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val trackingOrderInteractor: OrderStateSource,
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val internalOrdersEvents: OrderEventBus,
    private val autopilotHelper: OrderTimingCheck,
    private val logger: TaggedLogger,
    private val timezoneProvider: CityTimeZoneProvider,
) : OrderService {

    /**
     * SupervisorJob keeps one failing collector from cancelling the others; the serial dispatcher
     * runs one coroutine at a time, but coroutines still interleave at each delay or other
     * suspension point.
     */
    private val scope = CoroutineScope(SupervisorJob() + serialDispatcher)

    /**
     * These fields live in the companion object, so every instance shares the mode, the tracked
     * order and its state. Only currentMode is volatile; the others are written from coroutines
     * that all run on one shared single-threaded view of Dispatchers.Default.
     */
    companion object {
        // Shared by every instance, so work from all instances is serialized on the same single
        // lane.
        private val serialDispatcher = Dispatchers.Default.limitedParallelism(1)
        @Volatile
        private var currentMode: OrderStage = OrderStage.PREPARING
        private var currentTrackingOrder: TGFOrder? = null
        private var currentOrderState: OrderStateEntity? = null
        // Becomes true once a state has been published for the tracked order, and is reset
        // whenever a new order is tracked or preparing mode is entered.
        private var stateSynced = false
        // While this is true in tracking mode, onActiveOrdersChanged ignores list updates
        // entirely; only entering preparing mode clears it.
        private var linkedOrderActive = false
    }

    /**
     * Seeded from the shared mode, so a new instance starts at whatever stage is already in
     * effect.
     */
    private val modeFlow = MutableStateFlow(currentMode)

    private val preparingOrderFlow = (preparingOrderInteractor as PreparingOrderInteractorImp).observeOrder()
    /**
     * No replay means late subscribers miss earlier snapshots; with 10 buffered slots and
     * DROP_OLDEST, emit never suspends and a slow collector loses the oldest updates.
     */
    private val orderUpdatesFlow = MutableSharedFlow<PreparingOrderWithChanges>(
        replay = 0,
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val trackingOrderFlow = MutableStateFlow<TGFOrder?>(null)
    /**
     * stateFlow and lazyStateFlow always receive the same values; they are kept apart only so
     * their subscriber counts can choose lazy update mode.
     */
    private val stateFlow = MutableStateFlow<OrderWithState?>(null)
    private val lazyStateFlow = MutableStateFlow<OrderWithState?>(null)

    private val trackingInteractorImp = trackingOrderInteractor as? TrackingOrderInteractorImp

    /**
     * Guards currentState and the read-modify-write of currentTrackingOrder between event
     * handlers.
     */
    private var stateLock = Any()
    /**
     * Pending merged value for the debounced publish; the publish job takes it and sets it back to
     * null.
     */
    private var currentState: OrderWithState? = null
    private var publishJob: Job? = null

    init {
        AppLifecycleListeners.stateFlow()
            .onEach(::appLifecycleStateChanged)
            .launchIn(scope)

        activeOrdersInteractor.flow
            .onEach(::onActiveOrdersChanged)
            .launchIn(scope)

        trackingOrderInteractor.stateFlow
            .onEach(::onTrackingOrderStateChanged)
            .launchIn(scope)

        scope.launch {
            // The mode is checked per emission, so preparing updates that arrive during tracking
            // are dropped, not held back.
            preparingOrderFlow.filter { currentMode == OrderStage.PREPARING }
                .collect { orderUpdatesFlow.emit(it) }
        }

        internalOrdersEvents.eventsFlow("OrderInteractor")
            .onEach(::onReceiveInternalOrderEvent)
            .launchIn(scope)

        stateFlow.subscriptionCount
            .onEach(::onTrackingOrderChangesSubscribersChanged)
            .launchIn(scope)

        lazyStateFlow.subscriptionCount
            .onEach(::onLazyTrackingOrderChangesSubscribersChanged)
            .launchIn(scope)
    }

    /**
     * With force false this does nothing when already preparing.
     */
    override suspend fun reload() {
        setModeImp(OrderStage.PREPARING, force = false)
    }

    override fun selectOrderType(orderId: Long, type: OrderEventType) {
        trackingOrderInteractor.reportOrderEvent(orderId, type)
        activeOrdersInteractor.reportOrderEvent(orderId, type)
    }

    /**
     * Reads the shared field straight from the caller's thread, so it can return a value from the
     * middle of an update on the scope.
     */
    override fun getOrder(): TGFOrder? =
        currentTrackingOrder

    override fun getOrderState(): OrderStateEntity? =
        currentOrderState

    /**
     * Picks from the latest active-order list; if no order qualifies, the mode and tracked order
     * stay as they are.
     */
    override fun dismiss() {
        val list = activeOrdersInteractor.flow.value
        val order = pickTrackingOrder(list)
        if (order != null) {
            setOrder(order)
        }
    }

    override fun getItems(): StateFlow<OrderWithState?> = lazyStateFlow

    override fun getOffers(): StateFlow<OrderWithState?> = stateFlow

    override fun getEvents(): Flow<PreparingOrderWithChanges> = orderUpdatesFlow

    override fun getWarnings(): StateFlow<OrderStage> = modeFlow

    /**
     * Returns before the switch happens; the change runs later on the serial scope.
     */
    override fun setOrder(order: TGFOrder) {
        scope.launch {
            setCurrentTrackingOrderImp(order, byLink = false, orderCode = null)
        }
    }

    override fun cancel() {
        scope.launch {
            setModeImp(OrderStage.PREPARING, force = false)
        }
    }

    /**
     * A response that yields no order is ignored.
     */
    override fun handleResponse(response: OrderTrackingResponse) {
        val tgf = response.createOrderFromData(timezoneProvider.cityTimeZone())
        if (tgf != null) {
            this.setOrder(tgf)
        }
    }

    /**
     * All three handlers ignore their argument and re-read lifecycle state and subscriber counts.
     */
    private fun appLifecycleStateChanged(newState: AppLifecycleState) {
        syncLazyTrackingOrderUpdatesMode()
    }

    private fun onTrackingOrderChangesSubscribersChanged(count: Int) {
        syncLazyTrackingOrderUpdatesMode()
    }

    private fun onLazyTrackingOrderChangesSubscribersChanged(count: Int) {
        syncLazyTrackingOrderUpdatesMode()
    }

    private fun cancelPublishJob() {
        publishJob?.cancel()
        // Clearing the pending value stops an old order's data from being emitted after a switch.
        synchronized(stateLock) { currentState = null }
    }

    private fun pickTrackingOrder(list: List<TGFOrder>): TGFOrder? {
        // Only flagged orders that are not accepted-upcoming count; for example, with A en route
        // and B driver-arrived, B is chosen, and with neither status present the last candidate
        // wins; an empty result gives null.
        val orders = list.filter { it.isStatusFlagged() && !it.status.isAcceptedUpcoming() }
        // Prefer an order whose driver has arrived, then one en route, otherwise the last one.
        return orders.firstOrNull { it.status.isDriverArrived() }
            ?: orders.firstOrNull { it.status.isEnRoute() }
            ?: orders.lastOrNull()
    }

    private fun onActiveOrdersChanged(orders: List<TGFOrder>) {
        // A tracked order chosen by link is kept no matter what the active list contains.
        if (currentMode == OrderStage.TRACKING && currentTrackingOrder != null && linkedOrderActive) {
            return
        }

        logger.verbose("OrderInteractor", "onActiveOrdersChanged ${orders.joinToString(", ") { it.orderId.toString() }}")
        scope.launch {
            // An empty list always ends tracking, even for an order set by hand.
            if (orders.isEmpty()) {
                setModeImp(OrderStage.PREPARING, force = false)
                return@launch
            }

            // Outside tracking mode a non-empty list does not start tracking by itself.
            if (currentMode != OrderStage.TRACKING) {
                return@launch
            }

            val current = currentTrackingOrder
            if (current != null) {
                val fresh = orders.firstOrNull { it.orderId == current.orderId }
                // A still-flagged copy of the tracked order replaces it;
                // setCurrentTrackingOrderImp returns early when the copy equals the current order.
                if (fresh != null && fresh.isStatusFlagged()) {
                    setCurrentTrackingOrderImp(fresh, byLink = false, orderCode = null)
                    return@launch
                }

                // Checks the interactor's own order store rather than the received list, because
                // the tracked order may be missing from the list.
                val inactiveInList = activeOrdersInteractor.getOrders()
                    .firstOrNull { it.orderId == current.orderId }?.status
                    ?.let { !it.isActive } == true
                // Publishes the last known state once for an order now inactive, then pauses 25
                // ms, as long as the debounce, before a replacement is chosen.
                if (inactiveInList && !stateSynced) {
                    stateSynced = true
                    publish(current, getOrderState())
                    delay(25)
                }
            }

            // When the tracked order is gone or not flagged, tracking moves to the best remaining
            // candidate, or back to preparing if none qualify.
            val best = pickTrackingOrder(orders)
            if (best != null) {
                setCurrentTrackingOrderImp(best, byLink = false, orderCode = null)
            } else {
                setModeImp(OrderStage.PREPARING, force = false)
            }
        }
    }

    private fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
        when (event) {
            is OrderChanged -> {
                // The tracked order is replaced under the lock even outside tracking mode; events
                // for any other order id are ignored.
                synchronized(stateLock) {
                    val current = currentTrackingOrder ?: return
                    if (event.order.orderId != current.orderId) {
                        return
                    }

                    currentTrackingOrder = event.order
                }
                if (currentMode != OrderStage.TRACKING) {
                    return
                }

                scope.launch {
                    // Passes the shared field as read when the coroutine runs, which may already
                    // be newer than event.order.
                    trackingInteractorImp?.setClientOrder(currentTrackingOrder)
                    publish(event.order, getOrderState())
                }

                return
            }

            else -> {}
        }
    }

    private fun onTrackingOrderStateChanged(state: OrderStateEntity?) {
        scope.launch {
            val order = currentTrackingOrder
            logger.verbose("OrderInteractor", "onTrackingOrderStateChanged ${order?.orderId} ${state?.orderStatus} ${state?.carStatus}")
            // Stored before the mode check, so getOrderState reflects the latest state even while
            // preparing.
            currentOrderState = state

            if (currentMode != OrderStage.TRACKING) {
                return@launch
            }

            if (state == null) {
                return@launch
            }

            val updatedOrder = synchronized(stateLock) {
                // A state for a different order id ends this coroutine without publishing.
                val latest = currentTrackingOrder?.takeIf { it.orderId == state.orderId } ?: return@launch
                // The merged order replaces the shared one under the lock, so an OrderChanged
                // event handled at the same time cannot be overwritten halfway.
                latest.updateOrderFromState(autopilotHelper, state).also { currentTrackingOrder = it }
            }

            publish(updatedOrder, state)

            stateSynced = true
            // For an inactive order the 50 ms pause outlasts the 25 ms debounce, so a same-order
            // publish reaches the flows before the order-changed event goes out.
            if (!state.orderStatus.isActive()) {
                delay(50)
            }

            internalOrdersEvents.emitOrderChanged(updatedOrder, "OrderInteractor")

            if (state.orderStatus.isActive()) {
                return@launch
            }

            // The order is no longer active: after a short pause, return to preparing mode
            // if the same order is still being tracked.
            delay(500)

            val current = currentTrackingOrder
            // Checked again after the wait because another order may have been selected in the
            // meantime; the switch comes about 550 ms after the inactive state arrives.
            if (currentMode == OrderStage.TRACKING && current?.orderId == updatedOrder.orderId) {
                setModeImp(OrderStage.PREPARING, force = false)
            }
        }
    }

    /**
     * Changed fields are always computed against the last emitted value, not the pending one, so
     * if order 7 is published twice within 25 ms only the second is emitted, and its change set
     * covers both updates.
     */
    private suspend fun publish(order: TGFOrder, state: OrderStateEntity?) {
        val prevItem = stateFlow.value?.order
        val prevState = stateFlow.value?.state

        // Without a new state, reuse the previous one if it belongs to the same order.
        val actualState = if (state == null) {
            // A state left over from a different order is dropped, not carried over.
            stateFlow.value?.state?.takeIf { it.orderId == order.orderId }
        } else {
            state
        }

        // After preparing mode sets the flows to null there is no previous item, so the next
        // publish is emitted at once with every field marked changed.
        val isSame = prevItem != null && order.orderId == prevItem.orderId
        if (!isSame) {
            cancelPublishJob()
            val changes = OrderWithState(order, actualState, OrderChanges(*OrderField.values()))
            logger.verbose("OrderInteractor", "publish $changes")
            stateFlow.emit(changes)
            lazyStateFlow.emit(changes)
            return
        }

        val changedFields = if (prevItem != null) {
            OrderChangeDetector.changedFields(prevItem, order, prevState, actualState)
        } else {
            OrderChanges(*OrderField.values())
        }
        synchronized(stateLock) {
            currentState = OrderWithState(order, actualState, changedFields)
        }

        // Coalesce quick successive updates of the same order into one emission.
        publishJob?.cancel()
        publishJob = scope.launch {
            delay(25)
            if (!isActive) {
                return@launch
            }

            // The mode can change during the wait; leaving tracking discards the pending update.
            if (currentMode != OrderStage.TRACKING) {
                return@launch
            }

            val changes = synchronized(stateLock) {
                // Taking and clearing under the lock keeps a later job from emitting the same
                // value twice.
                val tmp = currentState?.copy()
                currentState = null
                tmp
            } ?: return@launch

            logger.verbose("OrderInteractor", "publish $changes")
            stateFlow.emit(changes)
            lazyStateFlow.emit(changes)
        }
    }

    private suspend fun setCurrentTrackingOrderImp(order: TGFOrder?, byLink: Boolean, orderCode: String?) {
        if (order == null) {
            logger.verbose("OrderInteractor", "setCurrentTrackingOrder null")
            setModeImp(OrderStage.PREPARING, force = false)
            return
        }

        // An equal order in tracking mode is a no-op, so repeated list refreshes do not republish.
        if (currentMode == OrderStage.TRACKING && currentTrackingOrder == order) {
            return
        }

        logger.verbose("OrderInteractor", "setCurrentTrackingOrder ${order.orderId}")

        // The fields are reset before setModeImp so that its tracking branch emits the new order;
        // if already tracking, setModeImp returns early and the final publish emits it instead.
        currentTrackingOrder = order
        currentOrderState = null
        stateSynced = false
        setModeImp(OrderStage.TRACKING, force = false)

        trackingOrderFlow.emit(currentTrackingOrder)

        if (byLink && !orderCode.isNullOrEmpty()) {
            linkedOrderActive = true
            trackingInteractorImp?.setOrderByLink(currentTrackingOrder, orderCode)
        } else {
            trackingInteractorImp?.setClientOrder(currentTrackingOrder)
        }

        // With a null state, publish keeps the previous state only when the order id is unchanged.
        publish(order, state = null)
    }

    private suspend fun setModeImp(mode: OrderStage, force: Boolean) {
        // Every call shown passes force false, so asking for the current mode changes nothing and
        // emits nothing.
        if (currentMode == mode && !force) {
            return
        }

        logger.verbose("OrderInteractor", "setMode $currentMode => $mode")

        currentMode = mode
        modeFlow.emit(currentMode)

        when (currentMode) {
            OrderStage.TRACKING -> {
                val order = currentTrackingOrder
                if (order != null) {
                    // Uses the tracking source's current state as is, without matching its order
                    // id.
                    val orderState = trackingOrderInteractor.stateFlow.value
                    val allChanges = OrderWithState(order, orderState, OrderChanges(*OrderField.values()))

                    stateFlow.emit(allChanges)
                    lazyStateFlow.emit(allChanges)
                } else {
                    stateFlow.emit(null)
                    lazyStateFlow.emit(null)
                }

                trackingOrderFlow.emit(currentTrackingOrder)
            }

            OrderStage.PREPARING -> {
                // Leaving tracking clears all shared tracking fields and links, empties both state
                // flows, and then pushes a fresh preparing snapshot with every field marked
                // changed.
                cancelPublishJob()
                currentTrackingOrder = null
                currentOrderState = null
                stateSynced = false
                linkedOrderActive = false
                trackingInteractorImp?.setClientOrder(null)

                stateFlow.emit(null)
                lazyStateFlow.emit(null)
                trackingOrderFlow.emit(currentTrackingOrder)

                val items = preparingOrderInteractor.preparingOrder
                // Emitted directly, so it bypasses the mode filter on the preparing-order stream.
                orderUpdatesFlow.emit(PreparingOrderWithChanges(items, OrderChanges(*OrderField.values())))
            }
        }
    }

    private fun syncLazyTrackingOrderUpdatesMode() {
        val state = AppLifecycleListeners.stateFlow().value
        // Lazy mode is only adjusted while an order is actually being tracked.
        if (currentMode != OrderStage.TRACKING || currentTrackingOrder == null) {
            return
        }

        val hasLazySubscriber = lazyStateFlow.subscriptionCount.value > 0
        val hasTrackingSubscriber = stateFlow.subscriptionCount.value > 0

        // For example, a lazy subscriber alone starts lazy mode, and so does one in the background
        // even with a tracking subscriber; in the foreground, a tracking subscriber stops it; with
        // neither subscriber nothing changes.
        if (hasLazySubscriber && (state == AppLifecycleState.BACKGROUND || !hasTrackingSubscriber)) {
            scope.launch {
                trackingInteractorImp?.startLazyUpdatesMode()
            }
            return
        }

        if (hasTrackingSubscriber) {
            scope.launch {
                trackingInteractorImp?.stopLazyUpdatesMode()
            }
        }
    }
}
