package app.order.domain

import preparing.PreparingOrderWithChanges
import logging.Logger
import app.order.result.OrderTrackingResult
import activeorders.ActiveOrdersRepository
import activeorders.OrderStateStore
import activeorders.TrackingOrderInteractorImp
import app.core.CoreUtils
import app.order.mapping.toTgfOrder
import app.order.mapping.updateOrderState
import app.order.preparing.PreparingOrderInteractorImp
import app.order.preparing.PreparingOrderPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.order2.CrossCityChecker
import order.events.OrderEvent as InternalOrderEvent
import order.events.OrderChangedEvent
import order.events.OrderEvents
import order.events.OrderRateChangedEvent
import order.compare.OrderChangeDetector
import app.lifecycle.AppState as AppLifecycleState
import citytime.TimeZoneResolver
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity
import order.changes.OrderChanges
import order.changes.OrderField
import order.changes.OrderStage
import order.changes.OrderEvent as OrderType
import app.order.state.OrderStateSnapshot

/**
 * Order repository that keeps the current order and tracking state.
 */
class OrderInteractorImp(
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val trackingOrderInteractor: OrderStateStore,
    private val activeOrdersInteractor: ActiveOrdersRepository,
    private val internalOrdersEvents: OrderEvents,
    private val autopilotHelper: CrossCityChecker,
    private val logger: Logger,
    private val timezoneProvider: TimeZoneResolver
) : OrderRepository {

    /**
     * Every collector started in init and every launched handler runs in this scope on the Default
     * dispatcher, so handlers can overlap; the lock below guards swaps of the tracked order and of
     * the pending published snapshot.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)
    /**
     * Holds the debounced emission started by publish; a newer publish cancels it so that only the
     * latest snapshot for the same order reaches the flows.
     */
    private var publishJob: Job? = null
    /**
     * Holds the one-hour background watcher; replaced only when a different order id starts being
     * watched.
     */
    private var trackingTtlJob: Job? = null
    /**
     * Pending snapshot written by publish and taken, then cleared, by the debounced job; cleared
     * under the lock whenever the publish job is cancelled.
     */
    private var publishedState: OrderStateSnapshot? = null
    private val lock = Object()

    /**
     * Starts from the shared companion mode, so a new instance reports whatever stage the
     * companion already holds.
     */
    private val modeFlow = MutableStateFlow(mode)
    /**
     * Relies on the presenter being the concrete PreparingOrderInteractorImp to reach its state
     * stream.
     */
    private val preparingOrders: Flow<PreparingOrderWithChanges> =
        (preparingOrderInteractor as PreparingOrderInteractorImp).observeOrderState()
    /**
     * emit never suspends here: with ten updates already buffered for a slow collector, the oldest
     * one is dropped to make room.
     */
    private val preparingOrdersFlow = MutableSharedFlow<PreparingOrderWithChanges>(
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    private val trackingOrderFlow = MutableStateFlow<TGFOrder?>(null)
    private val trackingStateFlow = MutableStateFlow<OrderStateSnapshot?>(null)
    private val lazyStateFlow = MutableStateFlow<OrderStateSnapshot?>(null)
    /**
     * A safe cast, so with any other store implementation this is null and every
     * trackingInteractor call below does nothing.
     */
    private val trackingInteractor = trackingOrderInteractor as? TrackingOrderInteractorImp

    private var trackedOrderId: Long? = null
    private var trackingStartTime: Long? = null


    init {
        // Each lifecycle change re-evaluates lazy updates and starts or clears the background TTL
        // watcher.
        CoreUtils.coreUtilsApi.appLifecycleObservable().getState().onEach(::appLifecycleStateChanged)
            .launchIn(scope)

        activeOrdersInteractor.getOrdersFlow().onEach(::onActiveOrdersChanged).launchIn(scope)

        trackingOrderInteractor.getOrderStates()
            .onEach(::onTrackingOrderStateChanged)
            .launchIn(scope)

        // Preparing order updates are forwarded only while no order is tracked
        scope.launch {
            preparingOrders
                .filter { mode == OrderStage.PREPARING }
                .collect(preparingOrdersFlow)
        }

        // Events are requested under the key "OrderInteractor", the same value as TAG, which is
        // also passed when this class emits order changes.
        internalOrdersEvents
            .getEventsFlow("OrderInteractor")
            .onEach(::onReceiveInternalOrderEvent)
            .launchIn(scope)

        // Subscriber counts of both snapshot flows decide whether the tracking store runs in lazy
        // or high-priority update mode.
        trackingStateFlow.subscriptionCount.onEach(::onTrackingOrderChangesSubscribersChanged).launchIn(scope)

        lazyStateFlow.subscriptionCount.onEach(::onLazyTrackingOrderChangesSubscribersChanged).launchIn(scope)
    }


    private fun appLifecycleStateChanged(newState: AppLifecycleState) {

        syncLazyTrackingOrderUpdatesMode()

        when (newState) {
            AppLifecycleState.FOREGROUND -> {
                clearTrackingTtl()
            }

            AppLifecycleState.BACKGROUND -> {
                // The TTL watcher only starts when the app goes to the background while an order
                // is tracked; returning to the foreground cancels it.
                if (mode == OrderStage.TRACKING) {
                    trackingOrder?.let { startTrackingOrderTtlWatcher(it.id) }
                }
            }
        }
    }


    private fun cancelPublishJob() {
        publishJob?.cancel()
        synchronized(lock) {
            publishedState = null
        }
    }


    /**
     * Picks from orders that are active and not upcoming, preferring accepted, then canceled, then
     * the last remaining one; for [A upcoming, B active, C accepted] the result is C, and an empty
     * or fully filtered list gives null.
     */
    private fun pickOrderToTrack(list: List<TGFOrder>): TGFOrder? {
        val orders =
            list.filter { it.status.isActive && !it.status.isUpcomingOrder }
        return orders.firstOrNull { it.status.isAccepted }
            ?: orders.firstOrNull { it.status.isCanceled }
            ?: orders.lastOrNull()
    }


    private fun onActiveOrdersChanged(orders: List<TGFOrder>) {

        // An order opened by link is not in the user's active list, so list changes must not
        // replace or drop it.
        if (mode == OrderStage.TRACKING && trackingOrder != null) {
            if (isTrackingByLink) {
                return
            }
        }

        logger.log(TAG, "onActiveOrdersChanged ${orders.joinToString(", ") { it.id.toString() }}")

        scope.launch {
            // An empty active list always returns to preparing, even before the mode check below.
            if (orders.isEmpty()) {
                setModeImp(OrderStage.PREPARING)
                return@launch
            }

            if (mode != OrderStage.TRACKING) {
                return@launch
            }

            val current = trackingOrder
            if (current != null) {
                // If the tracked order is still in the list and active, only its data is refreshed
                // and no other order is chosen.
                val updated = orders.firstOrNull { it.id == current.id }
                if (updated != null && updated.status.isActive) {
                    setCurrentTrackingOrderImp(updated)
                    return@launch
                }

                // The order is gone from the new list but the repository still reports it
                // unfinished, so the last known state is published once before switching;
                // stateSynced keeps this from repeating, and the 25 ms pause matches the publish
                // debounce.
                val status = activeOrdersInteractor.getOrders().firstOrNull { it.id == current.id }?.status
                if (status != null && status.isNotFinished && !stateSynced) {
                    stateSynced = true
                    publish(current, orderState)
                    delay(25L)
                }
            }

            // Falls back to another active order, or to preparing when none qualifies.
            val next = pickOrderToTrack(orders)
            if (next != null) {
                setCurrentTrackingOrderImp(next)
            } else {
                setModeImp(OrderStage.PREPARING)
            }
        }
    }


    private fun onLazyTrackingOrderChangesSubscribersChanged(count: Int) {
        syncLazyTrackingOrderUpdatesMode()
    }


    private fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {

        if (event is OrderChangedEvent) {
            // The id check and the replacement happen under one lock so a concurrent state merge
            // cannot be overwritten by a stale order.
            val isCurrent = synchronized(lock) {
                val current = trackingOrder
                (current != null && event.order.id == current.id).also { if (it) trackingOrder = event.order }
            }
            if (isCurrent) {

                when (mode) {
                    OrderStage.TRACKING -> scope.launch {

                        // The store receives the replaced order before the snapshot is published.
                        trackingInteractor?.setClientOrder(trackingOrder)

                        publish(
                            order = event.order,
                            state = orderState,
                        )
                    }

                    OrderStage.PREPARING -> {}
                }
            }

        } else if (event is OrderRateChangedEvent) {

            // A rating event for the tracked order ends tracking.
            if (mode == OrderStage.TRACKING && trackingOrder != null && trackingOrder!!.id == event.orderId) {
                resetOrder()
            }
        }
    }


    private fun onTrackingOrderChangesSubscribersChanged(count: Int) {
        syncLazyTrackingOrderUpdatesMode()
    }


    private fun onTrackingOrderStateChanged(state: OrderStateEntity?) {

        scope.launch {
            logger.log(TAG, "onTrackingOrderStateChanged ${trackingOrder?.id} ${state?.internalOrderStatus} ${state?.carStatus}")

            // The latest state is kept even outside tracking mode, so orderState always reflects
            // the last store value.
            trackingOrderState = state

            if (mode != OrderStage.TRACKING) {
                return@launch
            }

            if (state == null) {
                return@launch
            }

            val updatedOrder = synchronized(lock) {
                // Returning from the launch inside synchronized leaves the lock, so a cleared
                // tracked order skips publishing entirely.
                val latest = trackingOrder ?: return@launch
                latest.updateOrderState(autopilotHelper, state).also { trackingOrder = it }
            }

            publish(updatedOrder, state)
            stateSynced = true

            // For a finished order, the change event is delayed 50 ms past the debounced publish
            // (25 ms) so subscribers see the final snapshot first; after another 500 ms tracking
            // stops if the same order is still tracked.
            if (!state.internalOrderStatus.isActive()) {
                delay(50L)
            }

            internalOrdersEvents.emitOrderChanged(updatedOrder, TAG)

            if (state.internalOrderStatus.isActive()) {
                return@launch
            }

            delay(500L)

            if (mode == OrderStage.TRACKING && trackingOrder?.id == updatedOrder.id) {
                setModeImp(OrderStage.PREPARING)
            }
        }
    }

    /**
     * Processes order updates and publishes them downstream.
     */
    private suspend fun publish(
        order: TGFOrder,
        state: OrderStateEntity?,
    ) {
        // Changes are computed against the last emitted snapshot, not the pending one, so if two
        // updates arrive within 25 ms the second snapshot's changes cover both and nothing is lost
        // by replacing the first.
        val currentOrder = trackingStateFlow.value?.order
        val currentState: OrderStateEntity? = trackingStateFlow.value?.state
        var internalState = state
        // With no state given, the last emitted state is reused only when it belongs to the same
        // order id; otherwise the snapshot carries no state.
        if (internalState == null) {
            internalState = trackingStateFlow.value?.state
            if (internalState?.orderId != order.id) {
                internalState = null
            }
        }


        if (currentOrder != null && order.id == currentOrder.id) {
            val changes = OrderChangeDetector.findChanges(
                currentOrder,
                order,
                currentState,
                internalState
            )

            synchronized(lock) {
                publishedState = OrderStateSnapshot(order, internalState, changes)
            }

            // Cancelling the previous job and writing publishedState first make the latest call
            // win: three calls within 25 ms produce one emission holding the third snapshot.
            publishJob?.cancel()

            // Only the latest pending snapshot is emitted after a short pause
            publishJob = scope.launch {

                delay(25L)

                if (!isActive) {
                    return@launch
                }

                // A switch to preparing during the pause drops the pending snapshot; setModeImp
                // also clears publishedState.
                if (mode != OrderStage.TRACKING) {
                    return@launch
                }

                val snapshot = synchronized(lock) {
                    val pending = publishedState?.copy()
                    publishedState = null
                    pending
                } ?: return@launch

                logger.log(TAG, "publish $snapshot")

                trackingStateFlow.emit(snapshot)
                lazyStateFlow.emit(snapshot)
            }

        } else {
            // A different or first order has no previous snapshot to compare with, so every field
            // is marked changed and emitted at once without debounce.
            val changes = OrderChanges(*OrderField.values())
            val snapshot = OrderStateSnapshot(order, internalState, changes)

            logger.log(TAG, "publish $snapshot")

            trackingStateFlow.emit(snapshot)

            lazyStateFlow.emit(snapshot)
        }
    }


    private suspend fun setCurrentTrackingOrderImp(
        order: TGFOrder?,
        byLink: Boolean = false,
        orderCode: String? = null
    ) {
        if (order == null) {
            logger.log(TAG, "setCurrentTrackingOrder null")
            setModeImp(OrderStage.PREPARING)
            return
        }

        // Re-selecting an equal order while tracking is a no-op, so repeated list updates do not
        // restart tracking.
        if (mode == OrderStage.TRACKING && order == trackingOrder) {
            return
        }

        logger.log(TAG, "setCurrentTrackingOrder ${order.id}")

        trackingOrder = order
        trackingOrderState = null
        // State is reset before switching mode, so the full snapshot emitted by setModeImp takes
        // its state from the store, and stateSynced lets onActiveOrdersChanged publish once more
        // if needed.
        stateSynced = false

        setModeImp(OrderStage.TRACKING)

        trackingOrderFlow.emit(trackingOrder)

        // Link tracking requires a non-empty code; otherwise the order is tracked as the client's
        // own.
        if (byLink && !orderCode.isNullOrEmpty()) {
            isTrackingByLink = true
            trackingInteractor?.setOrderByLink(trackingOrder, orderCode)
        } else {
            isTrackingByLink = false
            trackingInteractor?.setClientOrder(trackingOrder)
        }

        // Publishing with a null state reuses the previous snapshot's state only if it belongs to
        // this order id.
        publish(order, null)
    }

    private suspend fun setModeImp(mode: OrderStage, force: Boolean = false) {
        // force re-runs the transition even when the mode is unchanged.
        if (Companion.mode == mode && !force) {
            return
        }

        logger.log(TAG, "setMode ${Companion.mode} => $mode")

        // The companion mode is updated before anything is emitted, so the preparing filter and
        // checks in other coroutines already see the new stage.
        Companion.mode = mode

        modeFlow.emit(Companion.mode)

        when (Companion.mode) {
            OrderStage.TRACKING -> {
                val order = trackingOrder
                if (order != null) {
                    val snapshot = OrderStateSnapshot(
                        order,
                        trackingOrderInteractor.getOrderStates().value,
                        OrderChanges(*OrderField.values())
                    )
                    trackingStateFlow.emit(snapshot)
                    lazyStateFlow.emit(snapshot)
                } else {
                    trackingStateFlow.emit(null)
                    lazyStateFlow.emit(null)
                }

                trackingOrderFlow.emit(trackingOrder)
            }

            OrderStage.PREPARING -> {
                // Cancelling first stops a pending debounced snapshot from re-emitting after the
                // flows are set to null.
                cancelPublishJob()

                trackingOrder = null
                trackingOrderState = null
                stateSynced = false
                isTrackingByLink = false

                trackingInteractor?.setClientOrder(null)

                trackingStateFlow.emit(null)

                lazyStateFlow.emit(null)

                trackingOrderFlow.emit(trackingOrder)

                clearTrackingTtl()

                // Preparing subscribers get the current preparing order with every field marked
                // changed, so they redraw everything.
                preparingOrdersFlow.emit(
                    PreparingOrderWithChanges(
                        preparingOrderInteractor.preparingOrder,
                        OrderChanges(*OrderField.values())
                    )
                )
            }
        }
    }


    private fun startTrackingOrderTtlWatcher(orderId: Long) {
        // Starting again for the same order id keeps the original start time and job, so repeated
        // background transitions do not extend the hour.
        if (trackedOrderId == null || trackedOrderId != orderId) {

            logger.log(TAG, "start track order ttl watcher $orderId")

            trackedOrderId = orderId
            trackingStartTime = System.currentTimeMillis()
            trackingTtlJob?.cancel()
            trackingTtlJob = scope.launch {
                // one hour
                delay(3_600_000L)
                // Tracking is reset only if the same order is still tracked when the hour ends.
                if (mode == OrderStage.TRACKING && trackingOrder?.id == trackedOrderId) {

                    logger.log(TAG, "track order ${trackedOrderId} ttl, stop")

                    resetOrder()
                }
            }
        }
    }


    private fun clearTrackingTtl() {
        if (trackingTtlJob?.isActive == true) {
            logger.log(TAG, "start track order ttl watcher ${trackedOrderId}")
            trackingTtlJob?.cancel()
        }

        // The id is cleared so the next background transition starts a fresh watcher even for the
        // same order.
        trackedOrderId = null
        trackingStartTime = null
    }


    private fun syncLazyTrackingOrderUpdatesMode() {
        val app = CoreUtils.coreUtilsApi.appLifecycleObservable().getState().value
        if (mode == OrderStage.TRACKING && trackingOrder != null) {
            val lazyUpdates = lazyStateFlow.subscriptionCount.value > 0
            val highPriorityUpdates = trackingStateFlow.subscriptionCount.value > 0

            // Lazy mode runs when only lazy subscribers exist or the app is in the background; for
            // example foreground with one lazy and one high-priority subscriber stops lazy mode,
            // and with no subscribers at all nothing changes.
            if (lazyUpdates && (app == AppLifecycleState.BACKGROUND || !highPriorityUpdates)) {
                scope.launch {
                    trackingInteractor?.startLazyUpdatesMode()
                }
            } else if (highPriorityUpdates) {
                scope.launch {
                    trackingInteractor?.stopLazyUpdatesMode()
                }
            }
        }
    }

    override suspend fun refreshOrder() {
        setModeImp(OrderStage.PREPARING)
    }

    /**
     * The new type is forwarded to both the tracking store and the active orders repository.
     */
    override fun updateOrderState(orderId: Long, type: OrderType) {
        trackingOrderInteractor.updateOrderType(orderId, type)
        activeOrdersInteractor.updateOrderType(orderId, type)
    }

    override fun observeOrderEvents(): Flow<PreparingOrderWithChanges> =
        preparingOrdersFlow

    override val currentOrder: TGFOrder? get() = trackingOrder

    override val orderState: OrderStateEntity? get() = trackingOrderState

    override fun clearOrder() {
        // Uses the current active orders value; when no order qualifies, the current stage is left
        // unchanged.
        val order = pickOrderToTrack(activeOrdersInteractor.getOrdersFlow().value)
        if (order != null) {
            setCurrentOrder(order)
        }
    }

    override fun observeOrderUpdates(): StateFlow<OrderStateSnapshot?> =
        lazyStateFlow

    /**
     * Returns the high-priority snapshot flow, whose subscribers turn lazy updates off in the
     * foreground.
     */
    override fun observeOrderErrors(): StateFlow<OrderStateSnapshot?> =
        trackingStateFlow

    override fun observeOrderStatus(): StateFlow<OrderStage> = modeFlow

    override fun onOrderResponse(response: OrderTrackingResult) {
        // A response that cannot be converted with the city time zone is ignored.
        response.toTgfOrder(timezoneProvider.cityTimeZone())?.let {
            setCurrentOrder(it)
        }
    }

    /**
     * Tracking starts asynchronously, so currentOrder may still return the previous order right
     * after this call.
     */
    override fun setCurrentOrder(order: TGFOrder) {
        scope.launch {
            setCurrentTrackingOrderImp(order)
        }
    }

    override fun resetOrder() {
        scope.launch {
            setModeImp(OrderStage.PREPARING)
        }
    }

    companion object {
        private const val TAG = "OrderInteractor"

        /**
         * These fields live in the companion object, so all instances share one tracked order,
         * state and mode, and their values outlive any single instance.
         */
        private var trackingOrder: TGFOrder? = null

        private var trackingOrderState: OrderStateEntity? = null

        private var stateSynced: Boolean = false

        private var isTrackingByLink = false

        @Volatile
        private var mode = OrderStage.PREPARING
    }
}
