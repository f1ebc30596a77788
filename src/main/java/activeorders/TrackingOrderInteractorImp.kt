/*
 * Tracks one active order at a time and publishes its live state as a StateFlow, which holds null
 * until a state loads and again after a reset or an order switch. While an order is set, a loop
 * runs once a second and picks either a full order-state reload or a lighter car-position fetch.
 * The choice depends on lazy mode, the tracking source and whether push signals are arriving.
 * Loaded results are merged into the published state, then ETA, paid waiting and truck timer
 * values are added on top. Driver-location signals move the car and refresh the ETA, while other
 * order signals schedule a debounced reload. The current order, the mode and the request
 * timestamps live in the companion object, so every instance reads and writes the same values.
 */
package activeorders

import app.driver.eta.EtaCalculator
import app.lifecycle.AppState
import app.order.mapping.NullOrderMapper
import app.order.mapping.OrderDetailsProvider
import app.order.repository2.OrderRepository
import app.order.result.OrderStateResult
import app.order.timer.PaidWaitingInteractorImp
import app.order.timer.TruckOrderTimerInteractorImp
import app.order.timer.TruckWaitingStateSource
import app.order.timer.WaitingStateSource
import geo.GeoUtils
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import network.result.ResultStatus
import order.changes.OrderEvent as OrderPushType
import order.changes.OrderSource
import order.events.OrderCategory
import order.events.OrderChangedEvent
import order.events.OrderEvent
import order.events.OrderEvents
import order.events.OrdersUpdatedEvent
import order.push.ConnectionState
import order.push.DriverLocation2
import order.push.GruzOrderTimerStateChanged
import order.push.OrderChanged
import order.push.PaidWaitingStateChanged
import order.push.OrderEvent as Signal
import payment.errors.ApiErrorCode
import payment.errors.PaymentError
import tgf.core.common.map.LatLng
import tgf.core.constants.InternalCarStatus
import tgf.core.drivers.domain.entity.DriverLocation
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.CarPositionEntity
import tgf.core.order.domain.entity.active.OrderFreeWaiting
import tgf.core.order.domain.entity.active.OrderPaidWaiting
import tgf.core.order.domain.entity.active.OrderStateEntity
import tgf.core.order.domain.entity.active.OrderWaitingDisabled
import tgf.core.order.domain.entity.active.OrderWaitingState
import tgf.core.order.domain.entity.timers.Disabled
import tgf.core.order.domain.entity.timers.FreeWaiting
import tgf.core.order.domain.entity.timers.PaidWaiting
import tgf.core.order.domain.entity.timers.TruckOrderTimerState
import tgf.core.order.domain.entity.timers.WaitingState
import app.order.repository.TrackingRepository
import app.watcher.BaseModuleWatcher

/**
 * The order is set through setClientOrder or setOrderByLink, observed through getOrderStates and
 * cleared with reset. signalsInteractor supplies the push streams and the connection state that
 * decide between polling and push-driven updates.
 */
internal class TrackingOrderInteractorImp(
    private val trackingRepository: TrackingRepository,
    private val signalsInteractor: OrderRepository,
    private val etaInteractor: EtaCalculator,
    private val logger: Logger,
    private val paidWaitingInteractor: WaitingStateSource,
    private val truckOrderTimerInteractor: TruckWaitingStateSource,
    private val internalOrdersEvents: OrderEvents,
    private val rules: OrderDetailsProvider
) : OrderStateStore {

    /**
     * SupervisorJob keeps a failed child, such as one network call, from cancelling the loop and
     * the flow collectors that share this scope.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The function returns orderState read-only, so only this class can emit. It reads the
     * property when called, which is why declaring it before the property is fine.
     */
    override fun getOrderStates(): StateFlow<OrderStateEntity?> = orderState

    private val orderState = MutableStateFlow<OrderStateEntity?>(null)

    /**
     * Every launcher checks `job?.isActive != true` before starting, so each of these handles has
     * at most one running coroutine of its kind.
     */
    private var orderStateJob: Job? = null
    private var orderStateDelayJob: Job? = null
    private var updateTimerJob: Job? = null
    private var paidWaitingJob: Job? = null
    private var truckTimerJob: Job? = null
    private var etaJob: Job? = null
    private var carPositionJob: Job? = null
    private var gpsTrackingJob: Job? = null
    private var gpsTrackingEventsJob: Job? = null
    private var gpsEnableJob: Deferred<Unit>? = null

    /**
     * The last route whose ETA was computed. isSameRoute compares new requests against it to skip
     * recalculations that would not change anything.
     */
    private var lastRouteRequest: RouteRequest? = null
    /**
     * Time of the last successful ETA, used to throttle updateETA to one request per 4 seconds
     * unless forced.
     */
    private var lastEtaRequestTime: Long? = null

    /**
     * These three subscriptions live as long as scope. They run whether or not an order is being
     * tracked.
     */
    init {
        NullOrderMapper.appStateFlow
            .onEach { appLifecycleStateChanged(it) }
            .launchIn(scope)

        NullOrderMapper.connectionStateFlow
            .onEach { onNetworkStateChanged(it) }
            .launchIn(scope)

        internalOrdersEvents.getEventsFlow("TrackingOrderInteractor")
            .onEach { onOrderEvent(it) }
            .launchIn(scope)
    }

    override suspend fun reset() {
        val order = currentOrder
        // Server-side GPS tracking is switched off only when it was on and the order can still
        // change. The async call cannot flip the flag back, because currentOrder is already null
        // by the time it finishes.
        if (gpsTrackingEnabled && order != null && order.status.isNotFinished)
            disableGPSTracking(order.id)
        currentOrder = null
        orderCode = null
        trackingMode = null
        logger.log(TAG, "clear, publish null")
        orderState.emit(null)
        // The flag is cleared here directly, since setGPSTracking only updates it for the order
        // that is current when the reply arrives.
        gpsTrackingEnabled = false
        lastRouteRequest = null
        lastEtaRequestTime = null
    }

    suspend fun setClientOrder(order: TGFOrder?) {
        setTrackingOrderImp(order, OrderSource.CLIENT_ORDER, null)
    }

    suspend fun setOrderByLink(order: TGFOrder?, code: String?) {
        setTrackingOrderImp(order, OrderSource.BY_LINK, code)
    }

    /**
     * isOrderChanged compares ids only, while orderChanged compares whole orders. Example: the
     * current order has id 5 and arrives again with id 5 and a new status, so isOrderChanged is
     * false and orderChanged is true. Its data is merged into the published state and the timers
     * keep running without a reload.
     */
    private suspend fun setTrackingOrderImp(
        order: TGFOrder?,
        mode: OrderSource,
        orderUid: String?
    ) {
        val currentOrderId = currentOrder?.id
        val orderId = order?.id

        val isOrderChanged = orderId != currentOrderId
        val orderChanged = currentOrder != null && order != null && currentOrder != order

        val currentStatus = currentOrder?.status

        // Same order with updated data: merge it into the published state
        if (orderChanged && !isOrderChanged) {
            val state = orderState.value
            val oldOrder = currentOrder
            if (state != null && oldOrder != null && order != null) {
                logger.log(TAG, "order changed, publish updated state")
                val newState = mergeOrderState(state, order)
                orderState.emit(newState)
            }
        }

        currentOrder = order
        trackingMode = mode
        orderCode = orderUid

        // Passing null while nothing is tracked also lands here, since both ids are null.
        // updateTimers then stops the loop because currentOrder is null.
        if (!isOrderChanged) {
            updateTimers()
            return
        }

        logger.log(TAG, "order changed, publish null")
        // Null is published first so observers never pair the new order with the previous order's
        // state.
        orderState.emit(null)

        lastRouteRequest = null
        lastEtaRequestTime = null

        // Setting -1 makes `now - (-1)` huge on the next tick. The loaded-age limits are then
        // exceeded and the first tick requests a full reload at once.
        lastOrderStateRequest = -1L
        lastOrderStateLoaded = -1L
        lastCarPositionRequest = -1L
        lastCarPositionLoaded = -1L
        // The reference is dropped without cancelling the job. A load still in flight for the old
        // order publishes nothing, because of the id check in updateOrderState.
        orderStateJob = null

        carStateChanged = false
        gpsTrackingOrderId = null
        // GPS tracking for the previous order is turned off only if that order was not finished.
        // For the new order, enableGPSTrackingIfNeed turns it on again on a later tick.
        if (gpsTrackingEnabled) {
            gpsTrackingEnabled = false
            if (currentOrderId != null
                && currentStatus != null
            ) {
                if (currentStatus.isNotFinished)
                    disableGPSTracking(currentOrderId)
            }
        }

        updateTimers()
    }

    /**
     * Lazy mode cuts reload frequency and stops the push subscriptions in updateGpsTracking.
     * updateTimers runs either way, so the loop starts if an order is set.
     */
    fun startLazyUpdatesMode() {
        if (!lazyUpdatesMode) {
            logger.log(TAG, "startLazyUpdatesMode")
            lazyUpdatesMode = true
        }
        updateTimers()
    }

    fun stopLazyUpdatesMode() {
        if (lazyUpdatesMode) {
            logger.log(TAG, "stopLazyUpdatesMode")
            lazyUpdatesMode = false
        }
        updateTimers()
    }

    /**
     * Order-level fields come from the order. When the driver id differs, location, ETA and the
     * other-order flag are dropped, because they described the previous driver.
     */
    private fun mergeOrderState(orderState: OrderStateEntity, order: TGFOrder): OrderStateEntity {
        val changeDriver =
            orderState.driverId != order.driver?.id
        return orderState.copy(
            internalOrderStatus = order.status.internalOrderStatus,
            internalCarStatus = order.status.carStatus,
            internalCarStatusInt = order.status.carStatus.status,
            driverId = order.driver?.id,
            driverType = order.driver?.type ?: 0,
            carId = order.car?.id,
            price = order.price.totalPrice,

            isDriverOnAnotherOrder = if (changeDriver) false else orderState.isDriverOnAnotherOrder,
            driverLocation = if (changeDriver) null else orderState.driverLocation,
            eta = if (changeDriver) null else orderState.eta
        )
    }

    /**
     * A car position carries no car id, so carId is cleared when the driver changes. Statuses and
     * the update version always come from the fetched position.
     */
    private fun mergeCarPosition(
        orderState: OrderStateEntity,
        carPositionEntity: CarPositionEntity
    ): OrderStateEntity {
        val changeDriver = orderState.driverId != carPositionEntity.driverId
        return orderState.copy(
            internalOrderStatus = carPositionEntity.internalOrderStatus,
            internalCarStatus = carPositionEntity.internalCarStatus,
            internalCarStatusInt = carPositionEntity.internalCarStatusInt,
            driverId = carPositionEntity.driverId,
            driverType = carPositionEntity.driverType,
            carId = if (changeDriver) null else orderState.carId,
            orderUpdateVersion = carPositionEntity.orderUpdateVersion,

            isDriverOnAnotherOrder = if (changeDriver) false else orderState.isDriverOnAnotherOrder,
            driverLocation = if (changeDriver) null else carPositionEntity.driverLocation,
            eta = if (changeDriver) null else orderState.eta
        )
    }

    /**
     * Waypoints depend on the car status. For NOT_ARRIVED with the driver finishing another order
     * at D, the points are [car, D, pickup]. For CLIENT_IN_CAR or AT_UNLOADING on a 2-address
     * route, they are [car, last address]. In any other case only the car point remains, and
     * updateETA gives up on fewer than 2 points.
     */
    private fun createRouteRequest(
        order: TGFOrder,
        orderState: OrderStateEntity,
        driverId: String,
        carLocation: LatLng
    ): RouteRequest {
        val waypoints = mutableListOf<LatLng>()
        if (orderState.carStatus == InternalCarStatus.NOT_ARRIVED) {
            if (orderState.isDriverOnAnotherOrder) {
                orderState.currentDriverOrderDropOffLocation?.let {
                    waypoints.add(it)
                }
            }
            waypoints.add(order.pickUpAddress.location)
        } else if ((orderState.carStatus == InternalCarStatus.CLIENT_IN_CAR
                    || orderState.carStatus == InternalCarStatus.AT_UNLOADING)
            && order.routeAddresses.size == 2
        ) {
            waypoints.add(order.lastAddress.location)
        }
        return RouteRequest(
            order.id,
            driverId,
            carLocation,
            waypoints,
            System.currentTimeMillis()
        )
    }

    /**
     * In lazy mode, while the full state is younger than 120 s and unchanged, the car position is
     * fetched at most once a minute. In polling mode, used for link orders, without a live
     * location stream or when not AUTHORIZED, the full state is reloaded every 60 s and the car
     * position every 5 s. Example: state loaded 30 s ago and position 6 s ago, so the position is
     * fetched; at 61 s the full state is reloaded.
     */
    private fun startUpdateTimer() {
        if (updateTimerJob?.isActive != true) {
            logger.log(TAG, "startUpdateTimer")
            updateTimerJob = scope.launch {
                while (isActive) {
                    val delayOrderState = abs(System.currentTimeMillis() - lastOrderStateRequest)
                    val delayOrderStateLoaded = abs(System.currentTimeMillis() - lastOrderStateLoaded)
                    val delayCarPosition = abs(System.currentTimeMillis() - lastCarPositionRequest)
                    val delayCarPositionLoaded = abs(System.currentTimeMillis() - lastCarPositionLoaded)

                    // Full state is reloaded rarely; car position is polled in between
                    // unless live GPS signals are being received
                    if (lazyUpdatesMode) {
                        // Any other case in lazy mode, meaning a stale state or a changed car
                        // state, falls through to a full reload. A 5 s gap since the last request
                        // still applies.
                        if (delayOrderStateLoaded < 120_000 && !carStateChanged) {
                            if (delayCarPositionLoaded >= 60_000 && delayCarPosition >= 5_000) {
                                updateCarPosition()
                            }
                        } else if (delayOrderState >= 5_000) {
                            updateOrderState()
                        }
                    } else if (trackingMode == OrderSource.BY_LINK || gpsTrackingJob?.isActive != true
                        || signalsInteractor.getOrderCache() != ConnectionState.AUTHORIZED
                    ) {
                        if (delayOrderStateLoaded < 60_000 && !carStateChanged) {
                            if (delayCarPositionLoaded >= 5_000 && delayCarPosition >= 5_000) {
                                updateCarPosition()
                            }
                        } else if (delayOrderState >= 5_000) {
                            updateOrderState()
                        }
                    } else if (delayOrderStateLoaded >= 90_000 || carStateChanged) {
                        if (delayOrderState >= 5_000)
                            updateOrderState()
                    }

                    // Both calls run on every tick, so GPS enabling and stream subscriptions
                    // recover on their own after failures or mode changes.
                    enableGPSTrackingIfNeed()

                    updateGpsTracking()
                    // updateCarPosition and updateOrderState join their jobs, so a tick can last
                    // longer than one second while a request is running.
                    delay(1000)
                }
            }
        }

        // The waiting and timer flows are collected once each, no matter how many times
        // updateTimers runs.
        if (paidWaitingJob?.isActive != true) {
            paidWaitingJob = paidWaitingInteractor.getWaitingState()
                .onEach { onWaitingStateChanged(it) }
                .launchIn(scope)
        }

        if (truckTimerJob?.isActive != true) {
            truckTimerJob = truckOrderTimerInteractor.getWaitingState()
                .onEach { onTruckTimerStateChanged(it) }
                .launchIn(scope)
        }
    }

    /**
     * Polling, timer collection and push subscriptions all stop, and the concrete timer
     * interactors are cleared. Server-side GPS tracking is not switched off here.
     */
    private fun stopUpdateTimer() {
        if (updateTimerJob?.isActive == true) {
            logger.log(TAG, "stopUpdateTimer")
            updateTimerJob?.cancel()
        }
        paidWaitingJob?.cancel()
        (paidWaitingInteractor as? PaidWaitingInteractorImp)?.clear()
        truckTimerJob?.cancel()
        (truckOrderTimerInteractor as? TruckOrderTimerInteractorImp)?.clear()
        stopGpsJobs()
    }

    /**
     * The location stream is opened only for client orders whose driver type is not -1, that are
     * unfinished and not in lazy mode. It is reopened when the tracked order id changes.
     */
    private fun updateGpsTracking() {
        val order = currentOrder
        if (trackingMode != OrderSource.BY_LINK
            && order?.driver != null
            && order.driver?.type != -1
            && order.status.isNotFinished
            && !lazyUpdatesMode
        ) {
            if (gpsTrackingJob?.isActive != true
                || gpsTrackingOrderId != order.id
            ) {
                gpsTrackingJob?.cancel()
                gpsTrackingJob = signalsInteractor.getOrderDetails(order.id)
                    .onEach { onReceiveSignal(it) }
                    .launchIn(scope)
                gpsTrackingOrderId = order.id
            }
        } else {
            gpsTrackingJob?.cancel()
        }
        if (trackingMode != OrderSource.BY_LINK && order?.status?.isNotFinished == true
            && !lazyUpdatesMode
        ) {
            if (gpsTrackingEventsJob?.isActive != true) {
                // Order updates and events need no driver, so this merged stream has looser
                // conditions than the location stream above.
                gpsTrackingEventsJob = merge(
                    signalsInteractor.getOrderUpdates(),
                    signalsInteractor.getOrderEvents()
                ).onEach { onReceiveSignal(it) }
                    .launchIn(scope)
            }
        } else {
            gpsTrackingEventsJob?.cancel()
        }
    }

    private fun updateTimers() {
        if (currentOrder != null) startUpdateTimer()
        else stopUpdateTimer()
    }

    private fun stopGpsJobs() {
        gpsTrackingJob?.cancel()
        gpsTrackingEventsJob?.cancel()
    }

    /**
     * GPS tracking is requested on each tick until a reply succeeds for the current order. The
     * gpsEnableJob guard stops overlapping requests, so a failed request is retried one tick
     * later.
     */
    private fun enableGPSTrackingIfNeed() {
        val order = currentOrder
        val orderId = order?.id
        if (orderId != null
            && !gpsTrackingEnabled
        ) {
            if (currentOrder?.driver != null) {
                if (gpsEnableJob?.isActive != true) {
                    gpsEnableJob = scope.async {
                        setGPSTracking(orderId, true)
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget: callers such as reset continue without waiting for the server's reply.
     */
    private fun disableGPSTracking(orderId: Long) {
        scope.launch {
            setGPSTracking(orderId, false)
        }
    }

    /**
     * The flag changes only if the reply is for the order still being tracked. A slow reply for a
     * previous order therefore cannot mark the new one as enabled.
     */
    private suspend fun setGPSTracking(orderId: Long, enabled: Boolean): Boolean =
        withContext(scope.coroutineContext) {
            val result = trackingRepository.setGPSTracking(orderId, enabled)
            if (result.isOk) {
                val order = currentOrder
                if (order?.id == orderId)
                    gpsTrackingEnabled = enabled
                return@withContext true
            }
            return@withContext false
        }

    /**
     * Nothing is fetched while a debounced or full reload is pending, since the full state will
     * carry a fresher position anyway. Link-tracked orders always take the full-state path
     * instead.
     */
    private suspend fun updateCarPosition() {
        if (orderStateDelayJob?.isActive != true
            && orderStateJob?.isActive != true
        ) {
            if (trackingMode == OrderSource.BY_LINK) {
                updateOrderState()
            } else {
                val order = currentOrder ?: return
                if (carPositionJob?.isActive != true) {
                    logger.log(TAG, "loadCarPosition")
                    lastCarPositionRequest = System.currentTimeMillis()
                    carPositionJob = scope.launch {
                        val result = trackingRepository.getCarPosition(order.id)
                        val carPosition = result.data
                        if (result.isOk) {
                            if (carPosition != null) {
                                lastCarPositionLoaded = System.currentTimeMillis()
                                // A status or version different from the published state sets
                                // carStateChanged, which makes the next loop tick run a full
                                // reload.
                                orderState.value?.let { orderState ->
                                    if (orderState.internalOrderStatus != carPosition.internalOrderStatus
                                        || orderState.internalCarStatus != carPosition.internalCarStatus
                                        || orderState.orderUpdateVersion != carPosition.orderUpdateVersion
                                    ) {
                                        carStateChanged = true
                                    }
                                    // The merge happens only for the same order. A position for
                                    // another order still updates the loaded time and may set
                                    // carStateChanged.
                                    if (orderState.orderId == carPosition.orderId) {
                                        val state = mergeCarPosition(
                                            orderState,
                                            carPosition
                                        )
                                        onOrderStateChanged(state)
                                    }
                                }
                            }
                        } else {
                            onApiError(order, result.error)
                        }
                    }
                }
                // Joining holds the loop until the fetch ends, so two ticks never overlap on this
                // request.
                carPositionJob?.join()
            }
        }
    }

    private suspend fun updateOrderState() {
        val order = currentOrder ?: return
        if (orderStateJob?.isActive != true) {
            logger.log(TAG, "loadOrderState")
            orderStateJob = scope.launch {
                // Both request times are stamped, so the loop does not also ask for a car position
                // just after a full reload starts.
                lastOrderStateRequest = System.currentTimeMillis()
                lastCarPositionRequest = System.currentTimeMillis()
                val driverType = order.driver?.type ?: 0
                val orderStateResult = if (trackingMode != OrderSource.BY_LINK) {
                    trackingRepository.getOrderState(
                        order.id,
                        order.cityId,
                        driverType
                    )
                } else {
                    val code = orderCode
                    // A link order without a code gets an ERROR result with no network call, which
                    // then goes through onApiError.
                    if (code == null || code.isEmpty()) {
                        OrderStateResult(
                            ResultStatus.ERROR,
                            null,
                            null,
                            null
                        )
                    } else trackingRepository.getOrderStateWithCode(
                        order.id, code,
                        order.cityId, driverType
                    )
                }
                if (orderStateResult.isOk) {
                    val state = orderStateResult.state
                    logger.log(TAG, "state loaded $state")
                    // A load for an order that is no longer tracked publishes nothing.
                    if (state != null && currentOrder?.id == order.id) {
                        // A full state counts as a fresh car position too, and it clears the
                        // pending state-change flag.
                        lastOrderStateLoaded = System.currentTimeMillis()
                        lastCarPositionLoaded = System.currentTimeMillis()
                        carStateChanged = false
                        onOrderStateChanged(state)
                    }
                } else {
                    onApiError(order, orderStateResult.error)
                }
            }
        }
        // When a load is already running, the caller waits for that load rather than starting a
        // second one.
        orderStateJob?.join()
    }

    /**
     * A reload is scheduled only when the cached order does not already show the pushed change.
     * Completion and cancellation trigger nothing here.
     */
    override fun updateOrderType(orderId: Long, type: OrderPushType) {
        if (currentOrder?.id == orderId) {
            when (type) {
                OrderPushType.DRIVER_ASSIGNED -> {
                    if (currentOrder?.status?.isWithDriver != true)
                        updateOrderStateDelay()
                }
                OrderPushType.DRIVER_ARRIVED -> {
                    if (currentOrder?.status?.isDriverArrived != true)
                        updateOrderStateDelay()
                }
                OrderPushType.ORDER_COMPLETED -> {
                }
                OrderPushType.ORDER_CANCELLED -> {
                }
            }
        }
    }

    /**
     * Debounce: each call cancels the previous wait, so a burst of signals ends in one reload.
     * Example: a signal at t=0 and a loop reload at t=1 s give quietMillis 1.5 s at t=2.5 s, so no
     * extra load is made.
     */
    private fun updateOrderStateDelay() {
        orderStateDelayJob?.cancel()
        orderStateDelayJob = scope.launch {
            delay(2500)
            val quietMillis = System.currentTimeMillis() - lastOrderStateRequest
            if (isActive && quietMillis >= 2500) {
                updateOrderState()
            }
        }
    }

    /**
     * Every loaded or merged state passes through here. The method adds ETA, waiting and timer
     * values, publishes the result, then feeds it to the timer interactors.
     */
    private suspend fun onOrderStateChanged(state: OrderStateEntity) {
        val order = currentOrder ?: return
        val oldState = orderState.value

        val changeDriver = oldState?.driverId != state.driverId

        var location = state.driverLocation?.current
        var prevLocation = state.driverLocation?.previous

        // replayCache.last() throws if a flow has no cached value, so both waiting sources must
        // already hold a state.
        val waitingState = buildOrderWaitingState(
            state.orderId,
            paidWaitingInteractor.getWaitingState().replayCache.last()
        )

        val truckOrderTimer = truckOrderTimerInteractor.getWaitingState().replayCache.last()

        // Entering CLIENT_IN_CAR changes the destination from pickup to drop-off, so the ETA must
        // be recomputed at once.
        val forceEtaRequest = oldState?.carStatus != InternalCarStatus.CLIENT_IN_CAR
                && state.carStatus == InternalCarStatus.CLIENT_IN_CAR

        // The old ETA is kept only for the same driver with a known location on a still-routable
        // leg. Example: NOT_ARRIVED with the same driver keeps it until updateETA replaces it.
        val newState = state.copy(
            eta = if (changeDriver || location == null
                || (state.carStatus != InternalCarStatus.NOT_ARRIVED
                        && currentOrder?.addresses?.size != 2)
                || forceEtaRequest
                || oldState == null
            ) null else oldState.eta,

            waitingState = waitingState,
            truckOrderTimer = truckOrderTimer
        )
        logger.log(TAG, "publish $newState")
        orderState.emit(newState)

        // The state is published before updateETA runs, because updateETA reads the published
        // value to build its route.
        if (location != null) {
            updateETA(location, prevLocation, changeDriver, forceEtaRequest)
        }

        // The timer interactors get the raw loaded state, not newState, and only when they are the
        // concrete types with these methods.
        if (paidWaitingInteractor is PaidWaitingInteractorImp)
            paidWaitingInteractor.onOrderStateChanged(order, state)
        if (truckOrderTimerInteractor is TruckOrderTimerInteractorImp)
            truckOrderTimerInteractor.updateOrderState(order, state)
    }

    /**
     * The cached order is replaced without republishing. The next load or merge brings the change
     * into the published state.
     */
    private fun onOrderEvent(event: OrderEvent) {
        when (event) {
            is OrderChangedEvent -> {
                if (currentOrder?.id == event.order.id) {
                    currentOrder = event.order
                }
            }
            is OrdersUpdatedEvent -> {
                if (event.types.contains(OrderCategory.ACTIVE)
                    && trackingMode != OrderSource.BY_LINK
                ) {
                    currentOrder?.let { order ->
                        val updated = event.orders
                            .firstOrNull { o -> o.id == order.id }
                        if (updated != null) currentOrder = updated
                    }
                }
            }
            else -> {}
        }

    }

    private fun updateETA(
        location: LatLng,
        prevLocation: LatLng?,
        changeDriver: Boolean,
        forceEtaRequest: Boolean
    ) {
        val orderState = orderState.value ?: return
        val order = currentOrder ?: return
        val driverId = order.driver?.id

        // Example: the last ETA came 3 s ago, so it counts as fresh and nothing is computed unless
        // forced or the driver changed.
        val etaFreshness = lastEtaRequestTime?.let {
            abs(System.currentTimeMillis() - it) < 4_000
        } ?: false

        if (!forceEtaRequest
            && !changeDriver
            && etaFreshness
        ) return
        if (driverId != null) {
            val routeRequest = createRouteRequest(order, orderState, driverId, location)
            // Fewer than 2 points means there is no destination for the current car status.
            if (routeRequest.routePoints.size < 2) return

            // The check skips routes that match the last computed one within 20 m and 60 s.
            if (lastRouteRequest?.let { isSameRoute(it, routeRequest) } == true) return

            // Requests that arrive while a calculation is running are dropped, not queued. The
            // next location or state update will try again.
            if (etaJob?.isActive != true) {
                etaJob = scope.launch {
                    logger.log(TAG, "updateETA")
                    // The cloud route is used only when it is enabled and its details are
                    // available. Otherwise the ETA is computed for the driver from the previous
                    // location.
                    val calculateUseCloudRoute = rules.isEnabled
                    val routeRules = if (calculateUseCloudRoute) rules.getDetails() else null
                    val etaEntity = if (!calculateUseCloudRoute || routeRules == null) {
                        etaInteractor.calculateEtaForDriver(
                            routeRequest.routePoints,
                            prevLocation ?: this@TrackingOrderInteractorImp.orderState.value?.driverLocation?.previous,
                            driverId
                        )
                    } else {
                        etaInteractor.calculateEtaRoute(
                            routeRequest.routePoints,
                            routeRules
                        )
                    }
                    // On a null result the last route and time stay unchanged, so the next trigger
                    // retries at once.
                    if (etaEntity != null) {
                        lastRouteRequest = routeRequest
                        lastEtaRequestTime = System.currentTimeMillis()
                        // The state is read again so the ETA is applied to whatever was published
                        // while the calculation ran.
                        this@TrackingOrderInteractorImp.orderState.value?.let { state ->
                            val newState = state.copy(eta = etaEntity)
                            logger.log(TAG, "publish $newState")
                            this@TrackingOrderInteractorImp.orderState.emit(newState)
                        }
                    }
                }
            }
        }
    }

    private suspend fun onReceiveSignal(signal: Signal) {
        logger.log(TAG, "onReceiveSignal $signal")
        when (signal) {
            is DriverLocation2 -> {
                val order = currentOrder ?: return
                if (signal.orderId == order.id) {
                    orderState.value?.let {
                        val location = signal.location
                        // The published location becomes the previous point, with the signal's own
                        // previous point as fallback. With neither, the last rotation or 0 is
                        // kept.
                        val prevLoc = it.driverLocation?.current
                            ?: signal.prevLocation
                        val bearing = if (prevLoc != null) {
                            GeoUtils.bearingBetween(prevLoc, location)
                        } else it.driverLocation?.rotation ?: 0f
                        val driverLocation = DriverLocation(
                            location,
                            prevLoc,
                            bearing
                        )

                        val state = it.copy(
                            driverLocation = driverLocation
                        )
                        logger.log(TAG, "publish $state")
                        orderState.emit(state)
                        updateETA(
                            location,
                            prevLoc,
                            false,
                            false
                        )
                    }
                }
            }
            is OrderChanged -> {
                // The other signal types only report that something changed, so a debounced full
                // reload fetches the details.
                currentOrder?.let { order ->
                    if (order.id == signal.orderId) {
                        updateOrderStateDelay()
                    }
                }
            }
            is PaidWaitingStateChanged -> {
                currentOrder?.let { order ->
                    if (order.id == signal.orderId) {
                        updateOrderStateDelay()
                    }
                }
            }
            is GruzOrderTimerStateChanged -> {
                currentOrder?.let { order ->
                    if (order.id == signal.orderId) {
                        updateOrderStateDelay()
                    }
                }
            }
            else -> {}
        }
    }


    /**
     * The timer state is republished only when it differs, and it is ignored until a first order
     * state exists.
     */
    private fun onTruckTimerStateChanged(state: TruckOrderTimerState) {
        scope.launch {
            val currentOrderState = orderState.value ?: return@launch
            if (state != currentOrderState.truckOrderTimer) {
                val newState = currentOrderState.copy(truckOrderTimer = state)
                logger.log(TAG, "onTruckTimerStateChanged, publish $newState")
                orderState.emit(newState)
            }
        }
    }

    /**
     * The state is rebuilt for the current order id, so a waiting state that belongs to another
     * order shows as disabled.
     */
    private fun onWaitingStateChanged(state: WaitingState) {
        scope.launch {
            val currentOrderState = orderState.value ?: return@launch
            val order = currentOrder ?: return@launch
            val waitingState = buildOrderWaitingState(order.id, state)
            if (waitingState != currentOrderState.waitingState) {
                val newState = currentOrderState.copy(waitingState = waitingState)
                logger.log(TAG, "onWaitingStateChanged, publish $newState")
                orderState.emit(newState)
            }
        }
    }

    /**
     * Example: FreeWaiting with 61 s left gives ceil(1.017) = 2 minutes. PaidWaiting with 90 s
     * gives round(1.5) = 2 minutes, and with 89 s gives 1 minute.
     */
    private fun buildOrderWaitingState(orderId: Long, state: WaitingState): OrderWaitingState {
        if (state == Disabled)
            return OrderWaitingDisabled

        if (state is FreeWaiting) {
            if (state.orderId == orderId) {
                val mins = ceil(state.leftSeconds / 60f).toInt()
                return OrderFreeWaiting(leftMinutes = mins)
            } else {
                return OrderWaitingDisabled
            }
        } else if (state is PaidWaiting) {
            if (state.orderId == orderId) {
                val mins = (state.seconds / 60f).roundToInt()
                return OrderPaidWaiting(minutes = mins, price = state.price)

            } else {
                return OrderWaitingDisabled
            }
        }

        // Any WaitingState type not handled above ends here with an exception.
        throw NoWhenBranchMatchedException()
    }

    /**
     * In the background polling stops, except for client orders in lazy mode. Returning to the
     * foreground always leaves lazy mode and restarts updates.
     */
    private suspend fun appLifecycleStateChanged(newState: AppState) {
        delay(250)
        if (newState == AppState.BACKGROUND) {
            if (!lazyUpdatesMode || trackingMode == OrderSource.BY_LINK) {
                stopUpdateTimer()
            }
        } else {
            lazyUpdatesMode = false
            updateTimers()
        }
    }

    /**
     * Coming back online triggers an immediate full reload rather than waiting for the loop's
     * limits.
     */
    private fun onNetworkStateChanged(newState: BaseModuleWatcher.ConnectionState) {
        logger.log(TAG, "onNetworkStateChanged $newState")
        if (newState == BaseModuleWatcher.ConnectionState.ACTIVE) {
            scope.launch { updateOrderState() }
        }
    }

    /**
     * Both handled codes notify other listeners through the internal events. A status that is not
     * executed also stops polling. Other errors are ignored and the loop tries again later.
     */
    private suspend fun onApiError(order: TGFOrder, apiError: PaymentError?) {
        when (apiError?.type) {
            ApiErrorCode.ORDER_DOES_NOT_BELONG_TO_USER -> {
                internalOrdersEvents.emitRateChanged(order.id, TAG)
            }
            ApiErrorCode.ORDER_STATUS_IS_NOT_EXECUTED -> {
                stopUpdateTimer()
                internalOrdersEvents.emitRateChanged(order.id, TAG)
            }
            else -> {
            }
        }
    }

    /**
     * Example: same order, driver and waypoints, with the car 15 m away 30 s later, counts as the
     * same route and is skipped. At 25 m or after 60 s, the ETA is recomputed.
     */
    private fun isSameRoute(
        existingRequest: RouteRequest,
        newRequest: RouteRequest
    ): Boolean {
        return existingRequest.orderId == newRequest.orderId
                && existingRequest.driverId == newRequest.driverId
                && existingRequest.addressesLocation == newRequest.addressesLocation
                && GeoUtils.distanceMeters(
            existingRequest.carLocation,
            newRequest.carLocation
        ) <= 20f
                && (newRequest.timestamp - existingRequest.timestamp < 60 * 1000)
    }

    private class RouteRequest(
        val orderId: Long,
        val driverId: String,
        val carLocation: LatLng,
        val addressesLocation: List<LatLng>,
        val timestamp: Long
    ) {

        /**
         * Route points are the car position followed by the waypoints, built once on first use.
         */
        val routePoints by lazy { buildRoutePoints() }

        private fun buildRoutePoints(): ArrayList<LatLng> {
            val points = arrayListOf<LatLng>()
            points.add(carLocation)
            points.addAll(addressesLocation)
            return points
        }
    }

    /**
     * Because these fields are static, the loop timing and the tracked order are shared across
     * instances and survive a new instance being created.
     */
    companion object {
        private const val TAG = "TrackingOrderInteractor"

        // Tracking state is kept statically and shared by all instances
        var currentOrder: TGFOrder? = null
            /**
             * The order, mode and code can be read outside the class, but only the setters and
             * events in this class change them.
             */
            private set
        var trackingMode: OrderSource? = null
            private set
        var orderCode: String? = null
            private set

        /**
         * The order id the location stream was opened for, so updateGpsTracking can tell when the
         * tracked order has changed.
         */
        private var gpsTrackingOrderId: Long? = null

        private var lazyUpdatesMode = false
        /**
         * Set when a car position reports a status or version change. The next loop tick then runs
         * a full reload, and a successful reload clears it.
         */
        private var carStateChanged = false
        private var gpsTrackingEnabled = false

        /**
         * Milliseconds since epoch, with -1 meaning never. These values drive every timing
         * decision in the update loop.
         */
        private var lastOrderStateRequest: Long = -1
        private var lastOrderStateLoaded: Long = -1
        private var lastCarPositionRequest: Long = -1
        private var lastCarPositionLoaded: Long = -1
    }
}
