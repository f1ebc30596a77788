/*
 * Tracks one selected order and publishes its state, enriched with driver location, ETA, waiting
 * state and truck timer state, through a StateFlow that starts as null. A caller picks the order
 * with setTrackingOrder or setTrackingOrderByLink, which stores it in companion fields and calls
 * updateTrackingState. That call either starts a one-second polling loop or, when the order is
 * null, stops tracking. The loop reloads state from the repository, enables GPS tracking and
 * subscribes to driver and order signals. Location signals and the timer flows patch the latest
 * published state with copy, while full reloads replace it. App lifecycle, network state and the
 * internal order event bus, subscribed in init, trigger reloads, stops and order refreshes.
 */
package app.order.tracking

import order.converter.OrderDataProvider
import order.converter.OrderMapperDefault
import app.driver2.EtaCalculator
import events.InternalOrderEvent
import order.events.OrderEventBus
import order.events.OrderStateFilter
import order.events.OrdersUpdated
import events.OrderChanged as InternalOrderChanged
import geo.GeoUtils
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
import app.lifecycle.AppState as AppLifecycleState
import app.log.TaggedLogger
import app.order2.OrderEventType
import app.order2.OrderSource
import order.repository.TrackingRepository
import app.order.response.OrderStateResponse
import result.ResultStatus
import app.factory.bundle.OrderFeedbackStore
import signaltypes.ConnectionState
import app.orders.DriverLocation2
import app.orders.GruzOrderTimerStateChanged
import signaltypes.OrderChanged
import app.orders.PaidWaitingStateChanged
import signaltypes.TGFSignal
import tgf.core.common.map.LatLng
import tgf.core.constants.InternalCarStatus
import tgf.core.drivers.domain.entity.DriverLocation
import tgf.core.order.domain.entity.TGFOrder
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
import app.order.timer.PaidWaitingInteractor
import app.order.timer.PaidWaitingInteractorImp
import app.order.timer.TruckOrderTimerInteractor
import app.order.timer.TruckOrderTimerInteractorImp
import app.watcher.BaseModuleWatcher
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

class TrackingOrderInteractorImp(
  private val trackingRepository: TrackingRepository,
  private val signalsInteractor: OrderFeedbackStore,
  private val etaInteractor: EtaCalculator,
  private val logger: TaggedLogger,
  private val paidWaitingInteractor: PaidWaitingInteractor,
  private val truckOrderTimerInteractor: TruckOrderTimerInteractor,
  private val internalOrdersEvents: OrderEventBus,
  private val rules: OrderDataProvider,
) : OrderStateSource {

  /**
   * Key for skipping repeated ETA computations; it is compared against the last request whose
   * computation produced a result.
   */
  private class EtaRequest(
    val orderId: Long,
    val driverId: String,
    val points: List<LatLng>,
    val timestamp: Long
  ) {
    /**
     * Called as last.isSimilarTo(new), so other is the newer request: equal order, driver and
     * points, and created less than 15 s later, e.g. last at 100000 ms and new at 112000 ms gives
     * 12000 < 15000 and is similar, while new at 116000 ms is not.
     */
    fun isSimilarTo(other: EtaRequest): Boolean =
      orderId == other.orderId && driverId == other.driverId && points == other.points && other.timestamp - timestamp < TimeUnit.SECONDS.toMillis(
        15
      )
  }

  /**
   * Handle of the in-flight load; while it is active, loadOrderState awaits it instead of starting
   * another request.
   */
  private var orderStateDeferred: Deferred<OrderStateEntity?>? = null
  private var stateDelayJob: Job? = null
  private var startJob: Job? = null
  private var paidWaitingJob: Job? = null
  private var truckTimerJob: Job? = null
  private var etaJob: Job? = null
  private var driverSignalJob: Job? = null
  private var locationJob: Job? = null
  /**
   * Kept so enableGPSTrackingIfNeed does not launch a second enable request while one is still
   * running.
   */
  private var gpsTrackingJob: Deferred<Boolean>? = null
  /**
   * Both ETA caches are set only when a computation returns a value, and are reset on order switch
   * and in clear.
   */
  private var lastEtaRequest: EtaRequest? = null
  private var lastEtaUpdateMillis: Long? = null

  @Suppress("EXPERIMENTAL_API_USAGE")
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
  /**
   * Null means no order or no loaded state yet; observers also receive null whenever the tracked
   * order id changes.
   */
  private val orderState = MutableStateFlow<OrderStateEntity?>(null)

  init {
    OrderMapperDefault.moduleWatcher.apply {
      appState.onEach { appLifecycleStateChanged(it) }.launchIn(scope)
      connectionState.onEach { onNetworkStateChanged(it) }.launchIn(scope)
    }
    internalOrdersEvents.eventsFlow("TrackingOrderInteractor")
      .onEach { onReceiveInternalOrderEvent(it) }.launchIn(scope)
  }

  /**
   * Events are handled one at a time after a 250 ms pause. Background stops tracking unless lazy
   * mode is on; any other state leaves lazy mode and restarts or stops tracking according to the
   * current order.
   */
  private suspend fun appLifecycleStateChanged(newState: AppLifecycleState) {
    delay(250)
    if (newState == AppLifecycleState.BACKGROUND) {
      if (!lazyUpdatesMode) {
        stopTracking()
      }
    } else {
      lazyUpdatesMode = false
      updateTrackingState()
    }
  }

  /**
   * These fields live in the companion, so every instance shares them; the three public ones are
   * readable from outside but set only here.
   */
  companion object {

    var orderMode: OrderSource? = null
      private set
    var currentOrder: TGFOrder? = null
      private set
    var orderCode: String? = null
      private set

    private var lazyUpdatesMode = false

    /**
     * -1 means never loaded, so the elapsed time is huge and the first polling tick loads at once.
     */
    private var lastLoadTimeMillis: Long = -1L

    private var gpsOrderId: Long? = null
    /**
     * Becomes true only after the repository confirms enabling for the order that is still
     * current.
     */
    private var gpsTrackingEnabled = false

    /**
     * Minimum gap between ETA computations unless a call is forced or the driver changed.
     */
    private val etaThrottleMillis = TimeUnit.SECONDS.toMillis(4)
  }

  /**
   * Overlays the order's status, driver, car and price onto the previous state; driver-bound
   * fields survive only for the same driver id, e.g. previous driver "a" and new driver "b" clears
   * location and ETA.
   */
  private fun buildOrderState(orderState: OrderStateEntity, order: TGFOrder): OrderStateEntity {
    val isSameDriver = orderState.driverId == order.driver?.id
    return orderState.copy(
      orderStatus = order.status.orderStatus,
      carStatus = order.status.carStatus,
      carStatusInt = order.status.carStatus.code,
      driverId = order.driver?.id,
      driverType = order.driver?.type ?: 0,
      carId = order.car?.id,
      price = order.price.type,
      isDriverOnAnotherOrder = if (isSameDriver) orderState.isDriverOnAnotherOrder else false,
      driverLocation = if (isSameDriver) orderState.driverLocation else null,
      eta = if (isSameDriver) orderState.eta else null
    )
  }

  /**
   * Fire-and-forget; the returned success flag is not used here.
   */
  private fun disableGPSTracking(orderId: Long) {
    scope.launch { setGPSTracking(orderId, false) }
  }

  /**
   * Needs a current order with a driver, GPS not yet enabled and no enable request in flight;
   * since it runs every poll tick, a failed request is retried about a second later.
   */
  private fun enableGPSTrackingIfNeed() {
    val orderId = currentOrder?.orderId ?: return
    if (gpsTrackingEnabled) return
    val driver = currentOrder?.driver ?: return
    if (gpsTrackingJob?.isActive == true) return
    gpsTrackingJob = scope.async { setGPSTracking(orderId, true) }
  }

  private suspend fun loadOrderState() {
    val order = currentOrder ?: return
    // A second caller arriving during a load joins the same deferred and awaits its result.
    if (orderStateDeferred?.isActive != true) {
      logger.debug(TAG, "loadOrderState")
      orderStateDeferred = scope.async {
        // Stamped at the start of the request, so the polling thresholds and the debounce check
        // count from when a load began.
        lastLoadTimeMillis = System.currentTimeMillis()
        val response: OrderStateResponse? = when (orderMode) {
          // Link mode needs a non-empty code; without one the response is null and is handled like
          // an error response.
          OrderSource.BY_LINK -> orderCode?.takeIf { it.isNotEmpty() }?.let {
            trackingRepository.getOrderStateWithCode(
              order.orderId,
              it,
              order.regionId,
              order.driver?.type ?: 0
            )
          }
          else -> trackingRepository.getOrderState(
            order.orderId,
            order.regionId,
            order.driver?.type ?: 0
          )
        }

        val stateResponse = response ?: OrderStateResponse(ResultStatus.ERROR, null, null)
        val r_state = stateResponse.state
        logger.debug(TAG, "state loaded $r_state")
        // A missing state returns null and leaves the published state unchanged.
        if (r_state == null) return@async stateResponse.state
        // A load for an order that is no longer tracked publishes nothing.
        if (currentOrder?.orderId != order.orderId) return@async null

        var prev_state: OrderStateEntity? = orderState.value
        // Also true on the first load when nothing was published yet and the loaded state has a
        // driver.
        val driverChanged = prev_state?.driverId != r_state.driverId

        val driverLocation = r_state.driverLocation?.location
        val prevDriverLocation = r_state.driverLocation?.prevLocation

        val paidWaiting = paidWaitingInteractor.getWaitingState().value
        val truckTimer = truckOrderTimerInteractor.getTruckOrderTimerState().value

        // True only on the transition into CLIENT_IN_CAR, including a first load that already
        // finds the client in the car.
        val is_car_arrived_changed =
          prev_state?.carStatus != InternalCarStatus.CLIENT_IN_CAR && r_state.carStatus == InternalCarStatus.CLIENT_IN_CAR

        // The previous ETA is carried over only for the same driver with a known location, while
        // the car is on its way or on a two-address route, and not on the transition into
        // CLIENT_IN_CAR; otherwise it is cleared until recomputed.
        var eta = if (!driverChanged && driverLocation != null && (r_state.carStatus == InternalCarStatus.NOT_ARRIVED || currentOrder?.routeAddresses?.size == 2) && !is_car_arrived_changed) prev_state?.eta else null

        // Waiting state comes from the paid-waiting interactor's current value converted for this
        // order; the truck timer value is copied as is.
        val new_state = r_state.copy(
          eta = eta, waitingState = toOrderWaitingState(order.orderId, paidWaiting),
          truckTimerState = truckTimer
        )
        logger.debug(TAG, "publish $new_state")
        orderState.emit(new_state)

        if (driverLocation != null) {
          // Passing the arrival transition as force bypasses the 4-second throttle at the moment
          // the client gets in.
          updateETA(driverLocation, prevDriverLocation, driverChanged, is_car_arrived_changed)
        }

        (paidWaitingInteractor as? PaidWaitingInteractorImp)?.update(order, r_state)
        (truckOrderTimerInteractor as? TruckOrderTimerInteractorImp)?.onOrderStateChanged(
          order,
          r_state
        )

        return@async stateResponse.state
      }
    }
    // Returns once the shared load finishes; an exception thrown inside the deferred is rethrown
    // here.
    orderStateDeferred?.await()
  }

  /**
   * Debounce: each call cancels the pending one, so a burst of signals yields a single check 2.5 s
   * after the last. The load is skipped if another began meanwhile: load at 0 and signal at 1000
   * checks at 3500 with 3500 elapsed and loads, but a poll at 3000 leaves 500 and skips.
   */
  private fun loadOrderStateDelay() {
    stateDelayJob?.cancel()
    stateDelayJob = scope.launch {
      delay(2500)
      if (isActive && System.currentTimeMillis() - lastLoadTimeMillis >= 2500) loadOrderState()
    }
  }

  /**
   * States belonging to another order map to disabled. Free time rounds up to minutes, e.g.
   * leftSec 61 gives 1.02 and then 2. Paid time rounds to nearest, e.g. 90 s gives 2 and 89 s
   * gives 1.
   */
  private fun toOrderWaitingState(orderId: Long, waitingState: WaitingState): OrderWaitingState =
    when (waitingState) {
      is FreeWaiting -> {
        if (waitingState.orderId == orderId)
          OrderFreeWaiting(ceil(waitingState.leftSec / 60f).toInt())
        else
          OrderWaitingDisabled
      }
      is PaidWaiting -> {
        if (waitingState.orderId == orderId) OrderPaidWaiting(
          (waitingState.seconds / 60f).roundToInt(),
          waitingState.price
        )
        else OrderWaitingDisabled
      }
      Disabled -> OrderWaitingDisabled
    }


  /**
   * Only the ACTIVE state triggers an immediate reload; every other state is ignored.
   */
  private fun onNetworkStateChanged(newState: BaseModuleWatcher.NetworkState) {
    logger.debug(TAG, "onNetworkStateChanged $newState")
    if (newState == BaseModuleWatcher.NetworkState.ACTIVE) {
      scope.launch {
        loadOrderState()
      }
    }
  }

  /**
   * Swaps in a newer copy of the same order without publishing anything; later loads and ticks use
   * it. Bulk updates are used only when they cover active orders and the mode is not by-link.
   */
  private fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
    if (event is InternalOrderChanged) {
      if (currentOrder?.orderId == event.order.orderId) {
        currentOrder = event.order
      }
    } else if (event is OrdersUpdated) {
      if (event.types.contains(OrderStateFilter.ACTIVE)) {
        if (orderMode != OrderSource.BY_LINK) {
          currentOrder?.let { currentOrder ->
            event.orders.firstOrNull { it.orderId == currentOrder.orderId }
              ?.let { TrackingOrderInteractorImp.currentOrder = it }
          }
        }
      }
    }
  }

  /**
   * Location signals patch the published state and may recompute the ETA; change signals for the
   * current order only schedule a debounced reload.
   */
  private suspend fun onReceiveSignal(signal: TGFSignal) {
    logger.debug(TAG, "onReceiveSignal $signal")
    when (signal) {
      is DriverLocation2 -> {
        if (signal.orderId != currentOrder?.orderId) return
        val prev_state = orderState.value ?: return
        val location = signal.location
        // The previous point comes from the last published location; the signal's own previous
        // point is used only when none was published.
        var prevLocation = prev_state.driverLocation?.location
        if (prev_state.driverLocation == null || prevLocation == null) {
          prevLocation = signal.prevLocation
        }
        // Bearing from the previous point to the new one, falling back to the last known bearing
        // and then to 0.
        val bearing = prevLocation?.let { GeoUtils.bearingBetween(it, location) }
          ?: prev_state.driverLocation?.bearing ?: 0f
        val new_state = prev_state.copy(
          driverLocation = DriverLocation(
            location,
            prevLocation,
            bearing
          )
        )

        logger.debug(TAG, "publish $new_state")
        orderState.emit(new_state)
        // Neither forced nor a driver change, so the 4-second throttle and the duplicate check
        // apply.
        updateETA(location, prevLocation, false)
      }
      is OrderChanged -> {
        if (signal.orderId == currentOrder?.orderId) {
          loadOrderStateDelay()
        }
      }
      is PaidWaitingStateChanged -> {
        if (signal.orderId == currentOrder?.orderId) {
          loadOrderStateDelay()
        }
      }
      is GruzOrderTimerStateChanged -> {
        if (signal.orderId == currentOrder?.orderId) {
          loadOrderStateDelay()
        }
      }
    }
  }


  /**
   * Dropped when no state is published yet; the next full load reads the timer's current value
   * anyway.
   */
  private fun onTruckTimerStateChanged(state: TruckOrderTimerState) {
    scope.launch {
      val prev_state = orderState.value ?: return@launch
      if (state != prev_state.truckTimerState) {
        val new_state = prev_state.copy(
          truckTimerState = state
        )
        logger.debug(TAG, "onTruckTimerStateChanged, publish $new_state")
        orderState.emit(new_state)
      }
    }
  }

  /**
   * Publishes only when the converted state differs, so repeated timer ticks within the same
   * minute cause no emission.
   */
  private fun onWaitingStateChanged(waitingState: WaitingState) {
    scope.launch {
      val prev_state = orderState.value ?: return@launch
      val order = currentOrder ?: return@launch

      val new_waiting_state = toOrderWaitingState(order.orderId, waitingState)
      if (new_waiting_state != prev_state.waitingState) {
        val new_state = prev_state.copy(
          waitingState = new_waiting_state
        )
        logger.debug(TAG, "onWaitingStateChanged, publish $new_state")
        orderState.emit(new_state)
      }
    }
  }

  /**
   * The flag changes only on success and only if the order is still current, so a late reply for
   * an old order cannot alter it.
   */
  private suspend fun setGPSTracking(orderId: Long, status: Boolean): Boolean =
    withContext(scope.coroutineContext) {
      trackingRepository.setGPSTracking(orderId, status).isSuccess.also {
        if (it && currentOrder?.orderId == orderId) {
          gpsTrackingEnabled = status
        }
      }
    }

  /**
   * A null order stops tracking; a different id resets all cached state.
   */
  suspend fun setTrackingOrder(order: TGFOrder?) {
    setTrackingOrderImp(order, OrderSource.CLIENT_ORDER, null)
  }

  suspend fun setTrackingOrderByLink(order: TGFOrder?, orderCode: String?) {
    setTrackingOrderImp(order, OrderSource.BY_LINK, orderCode)
  }

  private suspend fun setTrackingOrderImp(
    order: TGFOrder?,
    mode: OrderSource?,
    orderCode: String?
  ) {
    // Also true when both the current and the new order are null.
    val same_order = currentOrder?.orderId == order?.orderId
    val order_changed = !same_order

    // same order id but changed content: republish the state built from the new order
    if (currentOrder != null && order != null && currentOrder != order && same_order) {
      val prev_state = orderState.value
      val prev_order = currentOrder
      if (prev_state != null && prev_order != null && order != null) {
        logger.debug(TAG, "order changed, publish updated state")
        val new_state = buildOrderState(prev_state, order)
        orderState.emit(new_state)
      }
    }

    val prev_order_id = currentOrder?.orderId
    val prev_order_status = currentOrder?.status
    currentOrder = order
    orderMode = mode
    TrackingOrderInteractorImp.orderCode = orderCode
    // For the same id, the published state, ETA caches and GPS flag are kept, although mode and
    // code are still overwritten.
    if (!order_changed) {
      updateTrackingState()
      return
    }

    logger.debug(TAG, "order changed, publish null")
    // Null tells observers the old order is gone; resetting the load time makes the next tick load
    // at once, and dropping the deferred handle lets a new load start even if an old one is
    // running.
    orderState.emit(null)
    lastEtaRequest = null
    lastEtaUpdateMillis = null
    lastLoadTimeMillis = -1
    orderStateDeferred = null
    // Clearing it forces the driver signal subscription to be renewed for the new order.
    gpsOrderId = null
    if (gpsTrackingEnabled) {
      gpsTrackingEnabled = false
      // The server is asked to disable GPS only while the previous order was still active.
      if (prev_order_id != null && prev_order_status?.isActive == true) {
        disableGPSTracking(prev_order_id)
      }
    }
    updateTrackingState()
  }

  /**
   * Idempotent: the polling loop and both collectors are launched only if not already running.
   */
  private fun start() {
    if (startJob?.isActive != true) {
      logger.debug(TAG, "start")
      startJob = scope.launch {
        while (isActive) {
          val elapsedTimeMillis = System.currentTimeMillis() - lastLoadTimeMillis
          if (lazyUpdatesMode) { // режим обновления раз в 30 сек
            if (elapsedTimeMillis >= 30_000) {
              loadOrderState()
            }
          } else {
            // The driver stream counts as alive only outside link mode, with its subscription
            // running and the signal store authorized.
            val driverSocketAlive = orderMode != OrderSource.BY_LINK && driverSignalJob?.isActive == true &&
              signalsInteractor.connectionState == ConnectionState.AUTHORIZED
            // With a live stream, state reloads after 90 s; otherwise after more than 5 s. For
            // example, 6000 ms elapsed loads only when the stream is down. Since each load is
            // awaited and ticks are 1 s apart, fallback loads come about every 5 to 6 s.
            if (driverSocketAlive && elapsedTimeMillis >= 90_000 || !driverSocketAlive && elapsedTimeMillis > 5_000) {
              loadOrderState()
            }
          }

          // Re-evaluated every tick, so order changes from the event bus take effect within about
          // a second.
          enableGPSTrackingIfNeed()
          updateLocationSubscriptions()

          delay(1000)
        }
      }
    }

    if (paidWaitingJob?.isActive != true) {
      paidWaitingJob = scope.launch {
        paidWaitingInteractor.getWaitingState()
          .collect { onWaitingStateChanged(it) }
      }
    }

    if (truckTimerJob?.isActive != true) {
      truckTimerJob = scope.launch {
        truckOrderTimerInteractor.getTruckOrderTimerState()
          .collect { onTruckTimerStateChanged(it) }
      }
    }
  }

  /**
   * Leaves the published state, the current order and GPS tracking untouched; the timer
   * interactors are cleared only if they are the concrete implementations.
   */
  private fun stopTracking() {
    if (startJob?.isActive == true) {
      logger.debug(TAG, "stop")
      startJob?.cancel()
    }
    paidWaitingJob?.cancel()
    (paidWaitingInteractor as? PaidWaitingInteractorImp)?.clear()

    truckTimerJob?.cancel()
    (truckOrderTimerInteractor as? TruckOrderTimerInteractorImp)?.clear()

    cancelLocationJobs()
  }

  /**
   * The per-driver stream needs a non-link mode, an assigned driver whose type is not -1, an
   * active order and non-lazy mode. A different order id from gpsOrderId resubscribes it, while
   * the order and common streams need no driver.
   */
  private fun updateLocationSubscriptions() {
    val order = currentOrder

    if (orderMode != OrderSource.BY_LINK && order != null && order.driver != null && order.driver?.type != -1 &&
      order.status.isActive && !lazyUpdatesMode
    ) {
      if (driverSignalJob?.isActive != true || gpsOrderId != order.orderId) {
        driverSignalJob?.cancel()
        driverSignalJob = signalsInteractor.driverSignals(order.orderId)
          .onEach { onReceiveSignal(it) }
          .launchIn(scope)
        gpsOrderId = order.orderId
      }
    } else {
      driverSignalJob?.cancel()
    }

    if (orderMode != OrderSource.BY_LINK && order != null && order.status.isActive && !lazyUpdatesMode) {
      if (locationJob?.isActive != true) {
        locationJob = merge(signalsInteractor.orderSignals(), signalsInteractor.commonSignals())
          .onEach { onReceiveSignal(it) }
          .launchIn(scope)
      }
    } else {
      locationJob?.cancel()
    }
  }

  private fun cancelLocationJobs() {
    driverSignalJob?.cancel()
    locationJob?.cancel()
  }

  private fun updateTrackingState() {
    if (currentOrder == null) {
      stopTracking()
    } else {
      start()
    }
  }

  /**
   * Route while NOT_ARRIVED: driver, then the drop-off of the driver's other order if any, then
   * pickup. With the client in the car or unloading on a two-address route it is driver then last
   * address. Any other case yields fewer than two points and stops.
   */
  private suspend fun updateETA(
    location: LatLng,
    prev_location: LatLng?,
    driverChanged: Boolean,
    force: Boolean = false
  ) {
    val orderState = orderState.value ?: return
    val order = currentOrder ?: return
    val driverId = order.driver?.id
    val lastUpdateMillis = lastEtaUpdateMillis
    // Example: last update at 10000 ms and now at 12000 ms gives 2000 < 4000, so it is skipped;
    // abs also covers a clock that moved backwards.
    if (!force && !driverChanged && lastUpdateMillis != null && abs(System.currentTimeMillis() - lastUpdateMillis) < etaThrottleMillis) {
      return
    }
    val driverIdString = driverId ?: return
    val points = mutableListOf<LatLng>()
    if (orderState.carStatus == InternalCarStatus.NOT_ARRIVED) {
      points.add(location)
      if (orderState.isDriverOnAnotherOrder) {
        orderState.currentDriverOrderDropOffLocation?.let {
          points.add(it)
        }
      }
      points.add(order.pickUpAddress.location)
    } else if ((orderState.carStatus == InternalCarStatus.CLIENT_IN_CAR || orderState.carStatus == InternalCarStatus.AT_UNLOADING) && order.routeAddresses.size == 2) {
      points.add(location)
      order.lastAddress?.let {
        points.add(it.location)
      }
    }
    if (points.size < 2) {
      return
    }
    val request = EtaRequest(order.orderId, driverIdString, points, System.currentTimeMillis())
    if (lastEtaRequest?.isSimilarTo(request) == true) {
      return
    }
    // Only one computation runs at a time; a request arriving meanwhile is dropped, not queued.
    if (etaJob?.isActive != true) {
      etaJob = scope.launch {
        logger.debug(TAG, "updateETA")
        // Configured ETA settings are used when the rules are ready and provide them; otherwise
        // the per-driver calculation runs with the previous location.
        val useRules = rules.isReady()
        val etaSettings = if (useRules) rules.etaSettings() else null
        val eta =
          if (!useRules || etaSettings == null) etaInteractor.calculateEtaForDriver(
            points,
            prev_location ?: this@TrackingOrderInteractorImp.orderState.value?.driverLocation?.prevLocation,
            driverIdString
          )
          else etaInteractor.calculateEta(points, etaSettings)

        // A null result leaves both caches unchanged, so the next call is neither throttled nor
        // treated as a duplicate.
        if (eta != null) {
          lastEtaRequest = request
          lastEtaUpdateMillis = System.currentTimeMillis()
          // Patches the state current at completion, not the snapshot read before launching.
          val prev_state = this@TrackingOrderInteractorImp.orderState.value
          if (prev_state != null) {
            val new_state = prev_state.copy(eta = eta)
            logger.debug(TAG, "publish $new_state")
            this@TrackingOrderInteractorImp.orderState.emit(new_state)
          }
        }
      }
    }
  }

  override fun getOrderStates(): StateFlow<OrderStateEntity?> = orderState

  /**
   * Lazy mode reloads every 30 s, drops driver and signal subscriptions on the next tick, and
   * keeps tracking alive in background; the flag is shared by all instances.
   */
  suspend fun startLazyUpdatesMode() {
    if (!lazyUpdatesMode) logger.debug(TAG, "startLazyUpdatesMode")
    lazyUpdatesMode = true
    updateTrackingState()
  }

  suspend fun stopLazyUpdatesMode() {
    if (lazyUpdatesMode) logger.debug(TAG, "stopLazyUpdatesMode")
    lazyUpdatesMode = false
    updateTrackingState()
  }

  /**
   * Jobs keep running; on the next tick, loads return at once and subscriptions are cancelled
   * because no order is set.
   */
  override suspend fun clear() {
    val order = currentOrder
    if (gpsTrackingEnabled && order != null && order.status.isActive) disableGPSTracking(order.orderId)
    currentOrder = null
    orderMode = null
    orderCode = null
    logger.debug(TAG, "clear, publish null")
    orderState.emit(null)
    gpsTrackingEnabled = false
    lastEtaRequest = null
    lastEtaUpdateMillis = null
  }

  /**
   * Schedules a debounced reload only when the local order does not yet reflect the reported
   * event; other types are ignored.
   */
  override fun reportOrderEvent(orderId: Long, type: OrderEventType) {
    if (currentOrder?.orderId != orderId) return
    when (type) {
      OrderEventType.DRIVER_ASSIGNED -> {
        if (currentOrder?.status?.isEnRoute != true) loadOrderStateDelay()
      }
      OrderEventType.DRIVER_ARRIVED -> {
        if (currentOrder?.status?.isDriverArrived != true) loadOrderStateDelay()
      }
      else -> {}
    }
  }

  private val TAG = "TrackingOrderInteractor"
}
