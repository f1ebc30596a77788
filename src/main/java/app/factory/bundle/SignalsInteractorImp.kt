/*
 * Routes signals from a socket client into typed streams of order events, and starts or stops that
 * client based on who is listening and on the app state. SignalsClient hands each incoming signal
 * to onSignalReceived. Order changes pass through a two-second debounce, driver locations go to
 * their own flow, and everything else goes to a general flow that the getters narrow by type.
 * Every change in a flow's collector count, and every lifecycle change, schedules syncClientState.
 * That method updates per-order location signals and then starts or stops the client.
 */
package app.factory.bundle

import app.lifecycle.AppState
import app.log.TaggedLogger
import app.core.CoreUtils
import app.order.repository2.OrderRepository
import order.push.AccelerationNewOffer
import order.push.ConnectionState
import order.push.DriverLocation2
import order.push.NewDriverMessage
import order.push.OrderChanged
import order.push.PushSignalType as OrderSignal
import order.push.PaidWaitingStateChanged
import order.push.OrderEvent as TGFSignal
import app.settings2.Prioritized
import signals.SignalsRepository
import signals.socket.SignalsClient
import java.util.Collections
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Implements OrderRepository over one SignalsClient that it creates itself; callers only obtain
 * flows, and the client stays running while any of those flows is collected in the foreground.
 */
internal class SignalsInteractorImp(
    repository: SignalsRepository,
    rules: Prioritized,
    private val logger: TaggedLogger,
) : OrderRepository {
    /**
     * SupervisorJob keeps one failed child from cancelling the others; the handler logs
     * uncaught exceptions.
     */
    private val mainScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
            logger.verbose("SignalsInteractorImp", "uncaught exception: $throwable")
        },
    )

    private val signalsManager = SignalsClient(
        repository = repository,
        rules = rules,
        logger = logger,
        onSignalReceived = ::onSignalReceived,
    )

    /**
     * With extra buffer space and DROP_OLDEST, emit never suspends; once a slow collector is 10
     * signals behind, each new emission discards its oldest pending one.
     */
    private val publishSignalsFlow: MutableSharedFlow<TGFSignal> = MutableSharedFlow(
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    private val ordersChangedSignalsFlow: MutableSharedFlow<OrderChanged> = MutableSharedFlow(
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    private val driverLocationChangedSignalsFlow: MutableSharedFlow<DriverLocation2> = MutableSharedFlow(
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * This set is read and changed from Default-dispatcher coroutines and from callers of
     * getOrderFeedback under its own lock.
     */
    private val subscribedOrderIds = HashSet<Long>()

    /**
     * Each subscriptionCount change, including its initial value, triggers a sync, so the first
     * collector starts the client and the last one leaving stops it.
     */
    init {
        publishSignalsFlow
            .subscriptionCount
            .onEach { requestSync() }
            .launchIn(mainScope)

        ordersChangedSignalsFlow
            .subscriptionCount
            .onEach { requestSync() }
            .launchIn(mainScope)

        driverLocationChangedSignalsFlow
            .subscriptionCount
            .onEach { requestSync() }
            .launchIn(mainScope)

        CoreUtils.coreUtilsApi.appLifecycleObservable().getState().onEach { onAppLifecycleStateChanged(it) }.launchIn(mainScope)
    }

    /**
     * Returns a snapshot of the client's current connection state, not a stream.
     */
    override fun getOrderCache(): ConnectionState = connectionState.value

    override fun getOrderList(): Flow<AccelerationNewOffer> =
            publishSignalsFlow
                .filterIsInstance<AccelerationNewOffer>()

    /**
     * The id stays registered until a sync sees no location collectors at all; then every
     * registered id is deactivated and the set is emptied.
     */
    override fun getOrderDetails(orderId: Long): Flow<DriverLocation2> {
        synchronized(subscribedOrderIds) { subscribedOrderIds.add(orderId) }
        return driverLocationChangedSignalsFlow.filter { it.orderId == orderId }
    }

    override fun getOrderStatus(): Flow<NewDriverMessage> =
            publishSignalsFlow
                .filterIsInstance<NewDriverMessage>()
    override fun getOrderEvents(): Flow<PaidWaitingStateChanged> =
            publishSignalsFlow
                .filterIsInstance<PaidWaitingStateChanged>()
    override fun getOrderUpdates(): Flow<OrderChanged> = ordersChangedSignalsFlow

    /**
     * Keyed by describeOrder(), so a later change with the same key overwrites the earlier one
     * inside one debounce window.
     */
    private val ordersChangedSignalsQueue: MutableMap<String, OrderChanged> = Collections.synchronizedMap(HashMap())
    private var syncJob: Job? = null
    val connectionState: StateFlow<ConnectionState>
        get() = signalsManager.connectionState

    private fun onAppLifecycleStateChanged(newState: app.lifecycle.AppState) {
        syncClientState()
    }

    private fun onSignalReceived(signal: TGFSignal) {
        when (signal) {
            is OrderChanged -> {
                // Debounce: collect order changes for 2 seconds, keeping only the latest one per key
                syncJob?.cancel()
                synchronized(ordersChangedSignalsQueue) {
                    val key = signal.describeOrder()
                    ordersChangedSignalsQueue[key] = signal
                }
                syncJob = mainScope.launch {
                    delay(2000)
                    // Skips emitting if a newer signal cancelled this job while it slept.
                    if (isActive) {
                        // The queue is copied and cleared under the lock, so emitting happens
                        // after the lock is released; signals arriving meanwhile start a fresh
                        // batch.
                        val signalsToEmit = ArrayList<OrderChanged>()
                        synchronized(ordersChangedSignalsQueue) {
                            signalsToEmit.addAll(ordersChangedSignalsQueue.values)
                            ordersChangedSignalsQueue.clear()
                        }
                        signalsToEmit.forEach { signal ->
                            ordersChangedSignalsFlow.emit(signal)
                        }
                    }
                }
            }

            is DriverLocation2 -> {
                mainScope.launch {
                    driverLocationChangedSignalsFlow.emit(signal)
                }
            }

            else -> {
                // All other signal types share one flow; getOrderList, getOrderStatus and
                // getOrderEvents each keep only their own type.
                mainScope.launch {
                    publishSignalsFlow.emit(signal)
                }
            }
        }
    }

    private fun requestSync() {
        syncClientState()
    }

    /**
     * Each call launches its own coroutine; the 100 ms delay lets a burst of collector-count
     * changes settle before the counts are read.
     */
    private fun syncClientState() {
        mainScope.launch {
            delay(100)
            // Every registered id is activated again on each sync, not only newly added ones.
            if (driverLocationChangedSignalsFlow.subscriptionCount.value > 0) {
                synchronized(subscribedOrderIds) { subscribedOrderIds.toList() }
                    .forEach { orderId ->
                        signalsManager.activate(
                            signal = OrderSignal.DRIVER_LOCATION_CHANGED,
                            dopArgument = "$orderId",
                        )
                    }
            } else {
                // The ids are copied and cleared under one lock, so an id added during
                // deactivation stays registered for the next sync.
                synchronized(subscribedOrderIds) { subscribedOrderIds.toList().also { subscribedOrderIds.clear() } }
                    .forEach { orderId ->
                        signalsManager.deactivate(
                            signal = OrderSignal.DRIVER_LOCATION_CHANGED,
                            dopArgument = "$orderId",
                        )
                    }
            }
            // The background state stops the client even while collectors remain; returning to the
            // foreground triggers another sync through the lifecycle observer.
            if (CoreUtils.coreUtilsApi.appLifecycleObservable().getState().value == AppState.BACKGROUND) {
                logger.verbose("SignalsInteractorImp", "stop 1")
                signalsManager.stop()
            } else {
                // Any collector on any of the three flows keeps the client running. The derived
                // getters count toward publishSignalsFlow, e.g. one getOrderStatus() and one
                // getOrderList() collector give 2.
                val subscribersCount = publishSignalsFlow.subscriptionCount.value +
                        ordersChangedSignalsFlow.subscriptionCount.value +
                        driverLocationChangedSignalsFlow.subscriptionCount.value
                // With zero collectors across all three flows, the client is stopped.
                if (subscribersCount > 0) {
                    logger.verbose("SignalsInteractorImp", "start 1, sbsrb=$subscribersCount")
                    signalsManager.start()
                } else {
                    logger.verbose("SignalsInteractorImp", "stop 2, sbsrb=$subscribersCount")
                    signalsManager.stop()
                }
            }
        }
    }

    companion object
}
