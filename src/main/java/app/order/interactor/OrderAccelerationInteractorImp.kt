/*
 * Manages acceleration offers and acceleration payments for orders. Offers are loaded through the
 * repository, cached per order for CACHE_TIME and pushed to offersFlow, while offersUpdatesFlow
 * reports, per order, whether driver offers exist. Callers register watchers that map a tag to an
 * order id; while any exist, a periodic timer and a signal subscription reload the watched orders.
 * They stop when watchers are removed, when an order's status is no longer accepted or upcoming,
 * or when offersFlow loses its last subscriber. Payment calls first block the amount through the
 * bank cards interactor and then call the repository, and concurrent identical calls share one
 * running Deferred.
 */
package app.order.interactor

import activeorders.ActiveOrdersRepository
import app.order.prefs.AcceleratorPrefs
import app.order.repository.OrderAccelerationRepository
import app.order.repository2.OrderRepository as SignalsRepository
import app.order.result.AccelerationOffersResult
import app.payment.interactor.BankCardsInteractor
import app.android.extensions.launchPeriodic
import logging.Logger
import core.result.BaseResult
import java.util.Collections
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds
import order.OrderRepository
import cyberen.AccelerationOffersState
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.acceleration.AccelerationOfferEntity
import order.events.OrderEvent as InternalOrderEvent
import order.events.OrderChangedEvent
import order.events.OrderEvents
import order.events.OrderStatusChangedEvent
import order.events.OrdersUpdatedEvent
import order.push.AccelerationNewOffer

class OrderAccelerationInteractorImp internal constructor(
    private val activeOrdersInteractor: ActiveOrdersRepository,
    private val historyOrdersInteractor: OrderRepository,
    private val internalOrdersEvents: OrderEvents,
    private val signalsInteractor: SignalsRepository,
    private val repository: OrderAccelerationRepository,
    private val bankCardsInteractor: BankCardsInteractor,
    private val acceleratorPrefs: AcceleratorPrefs,
    private val logger: Logger
) : OrderAccelerationInteractor {

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the empty handler
     * leaves uncaught failures of launched coroutines unreported.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })
    /**
     * With five extra slots and DROP_OLDEST, emit does not suspend; a collector that falls more
     * than five results behind loses the oldest ones.
     */
    private val offersFlow = MutableSharedFlow<AccelerationOffersResult>(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val offersUpdatesFlow = MutableSharedFlow<AccelerationOffersState>(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Maps an order id to its last successful offers response, kept as a fromCache copy with its
     * creation time; stale entries are ignored by getCachedOffers but stay until overwritten,
     * removed or cleared.
     */
    private val offersCache = Collections.synchronizedMap(HashMap<Long, CachedOffers>())
    /**
     * Maps an order id to true when the last load or signal reported offers; an absent key means
     * none.
     */
    private val hasDriverOffers = Collections.synchronizedMap(HashMap<Long, Boolean>())
    /**
     * Maps a watcher tag to the order it watches, so each tag holds one order while several tags
     * may share one; its size decides whether the timer and signal jobs run.
     */
    private val watchers = Collections.synchronizedMap(HashMap<String, Long>())
    /**
     * Orders whose acceleration2 price has already arrived, so loadOffers asks for it at most once
     * per order in this instance.
     */
    private val fetchedOrderIds = Collections.synchronizedSet(HashSet<Long>())
    /**
     * Start time of each order's last load, set even when the load fails, so checkWatchers waits
     * CACHE_TIME before retrying.
     */
    private val lastLoadOffersTimestamp = Collections.synchronizedMap(HashMap<Long, Long>())

    /**
     * These Deferred and key fields are read and replaced only inside synchronized(this), which
     * lets a repeated call join the running job that has the same key.
     */
    private var accelerationPriceJob: Deferred<BaseResult>? = null
    private var offersJob: Deferred<AccelerationOffersResult>? = null
    private var acceptOfferJob: Deferred<BaseResult>? = null
    private var acceptOfferKey: Pair<Long, String>? = null
    private var offersJobOrderId: Long? = null
    private var accelerationPriceKey: Pair<Long, Boolean>? = null
    private var watcherTimerJob: Job? = null
    private var watcherSignalJob: Job? = null

    init {
        // subscriptionCount starts at 0, so this first runs at startup on an empty watcher map;
        // later it removes every watcher when the last observer of offersFlow leaves.
        offersFlow.subscriptionCount
            .onEach { count -> onSubscriptionCountChanged(count) }
            .launchIn(scope)

        internalOrdersEvents.getEventsFlow(TAG_SUBSCRIBER)
            .onEach { event -> onReceiveInternalOrderEvent(event) }
            .launchIn(scope)
    }

    private fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
        // Each supported event is reduced to (orderId, status) pairs; any other event yields
        // nothing and returns early.
        val changed = when (event) {
            is OrderChangedEvent   -> listOf(Pair(event.order.id, event.order.status))
            is OrdersUpdatedEvent  -> event.orders.map { Pair(it.id, it.status) }
            is OrderStatusChangedEvent -> listOf(Pair(event.orderId, event.newStatus))
            else -> emptyList()
        }
        if (changed.isEmpty()) return
        // Walking a copy lets stopOffersWatcher remove entries without the loop changing the map
        // it iterates or holding its lock during those calls.
        val watchersCopy = synchronized(watchers) { watchers.toMap() }
        val toStop = HashSet<String>()
        watchersCopy.forEach { (headers, orderId) ->
            val status = changed.firstOrNull { f -> f.first == orderId }?.second
            if (status != null && !status.isAcceptedOrUpcoming) {
                logger.log(LOG_TAG, "$orderId status $status, stop watching")
                toStop.add(headers)
            }
        }
        toStop.forEach { header ->
            stopOffersWatcher(header)
        }
    }

    /**
     * Called for each item of the signal subscription, which exists only while watchers exist. The
     * order is reloaded from the network if watched, and is marked as having offers before that
     * reload answers.
     */
    private fun onReceiveSignal(event: AccelerationNewOffer) {
        when (event) {
            is AccelerationNewOffer -> {
                refreshOffersIfOrderInWatching(event.orderId)
                updateOffersCount(event.orderId, true)
            }
        }
    }

    private fun onSubscriptionCountChanged(count: Int) {
        logger.log(LOG_TAG, "onSubscriptionCountChanged $count")
        // No observers left means no one reads offer results, so every watcher is dropped and the
        // timer and signal jobs are cancelled.
        if (count <= 0) {
            synchronized(watchers) { watchers.clear() }
            syncWatcherState()
        }
    }

    fun stopOffersWatcher(tag: String) {
        // Removing an unknown tag only logs nothing; the jobs are still resynchronized.
        if (synchronized(watchers) { watchers.remove(tag) != null }) {
            logger.log(LOG_TAG, "stopOffersWatcher $tag")
        }
        syncWatcherState()
    }

    fun startOffersWatcher(tag: String, orderId: Long) {
        synchronized(watchers) {
            val existing = watchers[tag]
            // Registering a tag again with another order moves it to that order; repeating the
            // same pair changes nothing.
            if (existing == null || existing != orderId) {
                watchers[tag] = orderId
                logger.log(LOG_TAG, "startOffersWatcher $tag $orderId")
            }
        }
        syncWatcherState()
    }

    fun stopAllOffersWatchers() {
        logger.log(LOG_TAG, "stopAllOffersWatchers")
        synchronized(watchers) { watchers.clear() }
        syncWatcherState()
    }

    override fun isRequestPending(tag: String, orderId: Long): Boolean {
        // True only when the tag currently watches exactly this order.
        return synchronized(watchers) { watchers[tag] == orderId }
    }

    override fun cancelRequest(tag: String, orderId: Long) {
        if (isRequestPending(tag, orderId)) stopOffersWatcher(tag)
    }

    override fun clearOffersCache() {
        // Only cached responses are dropped; hasDriverOffers and load timestamps stay.
        synchronized(offersCache) { offersCache.clear() }
    }

    override suspend fun payFirstPayment(
        cityId: Int,
        orderId: Long,
        paymentType: PaymentType,
        cleanFirstPaymentPrice: Int,
        accelerationPrice: Int
    ): BaseResult {
        // isAcceleration2 = true sends accelerationPrice as the acceleration2 price and stores it
        // in prefs on success.
        return setAccelerationPriceImp(cityId, orderId, paymentType, cleanFirstPaymentPrice, accelerationPrice, isAcceleration2 = true)
    }

    override suspend fun payRemainder(
        cityId: Int,
        orderId: Long,
        paymentType: PaymentType,
        cleanFirstPaymentPrice: Int,
        accelerationPrice: Int
    ): BaseResult {
        // isAcceleration2 = false sends accelerationPrice added to the stored acceleration2 price.
        return setAccelerationPriceImp(cityId, orderId, paymentType, cleanFirstPaymentPrice, accelerationPrice, isAcceleration2 = false)
    }

    override suspend fun payAcceleration(
        orderId: Long,
        cityId: Int,
        paymentType: PaymentType,
        cleanFirstPaymentPrice: Int,
        accelerationPrice: Int,
        driverId: String
    ): BaseResult {
        // A call for the same order and driver made while its accept is still running awaits that
        // running result instead of starting its own.
        val job = synchronized(this) {
            // A call for another order or driver replaces the job reference; the earlier job keeps
            // running, but later callers no longer join it.
            if (acceptOfferJob == null || !acceptOfferJob!!.isActive || acceptOfferKey != Pair(orderId, driverId)) {
                acceptOfferKey = Pair(orderId, driverId)
                acceptOfferJob = scope.async {
                    acceptAcceleration(orderId, cityId, paymentType, cleanFirstPaymentPrice, accelerationPrice, driverId)
                }
            }
            acceptOfferJob!!
        }
        return job.await()
    }


    override suspend fun getOffers(orderId: Long, forceNetwork: Boolean): AccelerationOffersResult {
        // Without forceNetwork, a cache entry younger than CACHE_TIME is returned with no request.
        if (!forceNetwork) {
            val cached = getCachedOffers(orderId)
            if (cached != null) return cached
        }
        // Callers arriving while a load of the same order is running await the same request
        val job = synchronized(this) {
            // Only one order's load is tracked: loads of order 1, then order 2, then order 1 again
            // start three requests, since the key changed each time.
            if (offersJob == null || !offersJob!!.isActive || offersJobOrderId != orderId) {
                offersJobOrderId = orderId
                offersJob = scope.async { loadOffers(orderId) }
            }
            offersJob!!
        }
        return job.await()
    }

    /**
     * Results for every order pass through one flow and each observer filters for its own; nothing
     * is replayed, so only results emitted after subscribing arrive.
     */
    override fun observeReceiptInfo(orderId: Long): Flow<AccelerationOffersResult> =
        offersFlow.filter { it.orderId == orderId }

    override fun observeState(): Flow<AccelerationOffersState> = offersUpdatesFlow

    override fun isReceiptAvailable(orderId: Long): Boolean {
        // A missing entry and false both read as unavailable.
        return synchronized(hasDriverOffers) { hasDriverOffers[orderId] == true }
    }

    override fun getAccelerationOffers(orderId: Long): List<AccelerationOfferEntity> {
        // No age check is made here, so a stale cached response still supplies offers.
        return synchronized(offersCache) { offersCache[orderId]?.response?.offers } ?: emptyList()
    }

    override fun invalidateReceipt(orderId: Long) {
        synchronized(offersCache) {
            // After removal the next getOffers goes to the network even without forceNetwork.
            offersCache.remove(orderId)
            refreshOffersIfOrderInWatching(orderId)
        }
        // The order is marked as having offers, and that state is emitted.
        updateOffersCount(orderId, true)
    }

    private fun updateOffersCount(orderId: Long, value: Boolean) {
        synchronized(hasDriverOffers) {
            if (value) hasDriverOffers[orderId] = true
            else hasDriverOffers.remove(orderId)
        }
        // Each emission runs in its own coroutine, so states for one order are not guaranteed to
        // arrive in call order.
        scope.launch { offersUpdatesFlow.emit(AccelerationOffersState(orderId, value)) }
    }

    private fun refreshOffersIfOrderInWatching(orderId: Long) {
        val hasWatcher = synchronized(watchers) { watchers.values.contains(orderId) }
        // The reload joins a load of the same order that is already running, through getOffers.
        if (hasWatcher) scope.launch { getOffers(orderId, forceNetwork = true) }
    }

    private fun getCachedOffers(orderId: Long): AccelerationOffersResult? {
        val cache = synchronized(offersCache) { offersCache[orderId] } ?: return null
        // Example: an entry created at 100000 ms is returned at 114000 ms, since 14000 is within
        // 15000, but yields null at 115001 ms.
        return if (System.currentTimeMillis() - cache.createdTime > CACHE_TIME) null else cache.response
    }

    private suspend fun loadOffers(orderId: Long): AccelerationOffersResult {
        // The timestamp is set before the request, so a failed request still counts as a recent
        // attempt.
        synchronized(lastLoadOffersTimestamp) { lastLoadOffersTimestamp[orderId] = System.currentTimeMillis() }
        // Active orders are looked up first, then history.
        val order = activeOrdersInteractor.getOrder(orderId) ?: historyOrdersInteractor.getOrder(orderId)
        // The rate is requested only for a known order with no positive acceleration2 price whose
        // rate has not arrived yet; an unknown order never requests it.
        val fetchRate = order != null && order.price.accelerationV2Price <= 0 && !fetchedOrderIds.contains(orderId)
        val response = repository.getOffers(orderId, fetchRate)
        // A failed response is returned without caching, emitting or changing hasDriverOffers.
        if (!response.isOk) return response
        storeOffers(response, orderId)
        // Observers receive the network response itself, while the cache holds the fromCache copy.
        offersFlow.emit(response)
        // A positive price is remembered in the set and in prefs, and announced through the
        // internal events.
        if (fetchRate && response.acceleration2Price > 0) {
            fetchedOrderIds.add(orderId)
            acceleratorPrefs.setAcceleration2Price(orderId, response.acceleration2Price)
            internalOrdersEvents.emitAccelerationChanged(orderId, response.acceleration2Price,true, publisherTag = TAG_SUBSCRIBER )
        }
        // An empty offer list removes the order from hasDriverOffers and emits false.
        updateOffersCount(orderId, response.offers.isNotEmpty())
        return response
    }

    private fun storeOffers(response: AccelerationOffersResult, orderId: Long) {
        synchronized(offersCache) {
            // The stored copy is marked fromCache = true, so later reads from the cache can tell
            // they are not fresh network results.
            offersCache[orderId] = CachedOffers(
                createdTime = System.currentTimeMillis(),
                response = AccelerationOffersResult(
                    response.status, response.error, response.orderId,
                    response.offers, response.acceleration2Price, fromCache = true
                )
            )
        }
    }

    private suspend fun requestAccelerationPrice(orderId: Long, orderCityId: Int, paymentType: PaymentType, newPrice: Int): BaseResult {
        // The amount to block is the newPrice sum built by each caller.
        return bankCardsInteractor.blockByPaymentType(orderId, orderCityId, paymentType, newPrice)
    }

    private suspend fun acceptAcceleration(
        orderId: Long, cityId: Int, paymentType: PaymentType,
        cleanFirstPaymentPrice: Int, accelerationPrice: Int, tag: String
    ): BaseResult {
        // Example: a clean first payment of 300 plus an acceleration of 50 blocks 350; if the
        // block fails, its result is returned and the offer is not accepted.
        val blockResult = requestAccelerationPrice(orderId, cityId, paymentType, cleanFirstPaymentPrice + accelerationPrice)
        if (!blockResult.isOk) return blockResult
        val response = repository.acceptOffer(orderId, tag)
        processAcceptOffersResponse(response, orderId, tag)
        return response
    }

    private fun processAcceptOffersResponse(response: BaseResult, orderId: Long, tag: String) {
        // Only a successful accept changes the cache; the update runs in the background, so the
        // caller gets the response before the cache changes.
        if (!response.isOk) return
        scope.launch {
            val current = synchronized(offersCache) { offersCache[orderId] } ?: return@launch
            var isUpdated = false
            var driverAcceleration = 0
            // Offers whose driver id equals the tag are flagged as waiting for confirmation; the
            // last such offer supplies driverAcceleration.
            val updated = current.response.offers.map { offer ->
                if (offer.driver.id == tag) {
                    isUpdated = true
                    driverAcceleration = offer.driverPrice
                    offer.copy(waitingConfirmation = true)
                } else offer
            }
            // The accepted driver is not in the cached offers, so a network load replaces the
            // cache instead.
            if (!isUpdated) {
                getOffers(orderId, forceNetwork = true)
                return@launch
            }
            // The original createdTime is kept, so flagging an offer does not extend the cache's
            // lifetime.
            val newCache = CachedOffers(
                current.createdTime,
                AccelerationOffersResult(
                    current.response.status,
                    current.response.error,
                    current.response.orderId,
                    updated,
                    current.response.acceleration2Price,
                    fromCache = true
                )
            )
            synchronized(offersCache) { offersCache[orderId] = newCache }
            offersFlow.emit(newCache.response)
            // A zero or negative driver price is not announced.
            if (driverAcceleration > 0) {
                internalOrdersEvents.emitAccelerationChanged(orderId, driverAcceleration,false, publisherTag = TAG_SUBSCRIBER )
            }
        }
    }

    private suspend fun doSetAccelerationPrice(
        cityId: Int, orderId: Long, paymentType: PaymentType,
        cleanFirstPaymentPrice: Int, accelerationPrice: Int, isAcceleration2: Boolean
    ): BaseResult {
        val result = requestAccelerationPrice(orderId, cityId, paymentType, accelerationPrice + cleanFirstPaymentPrice)
        if (!result.isOk) return result
        // Example: a stored acceleration2 price of 100 and an accelerationPrice of 50 send 150;
        // with nothing stored, DEBUG_VALUE 0 is added and 50 is sent.
        val response = if (!isAcceleration2) {
            val existing = acceleratorPrefs.getAcceleration2Price(orderId) ?: DEBUG_VALUE
            repository.setAccelerationPrice(orderId, accelerationPrice + existing, TIME_ACCELERATION_MINUTES)
        } else {
            repository.setAcceleration2Price(orderId, accelerationPrice, TIME_ACCELERATION_MINUTES)
        }
        if (response.isOk) {
            // Only the acceleration2 path stores the price in prefs; both paths emit the
            // accelerationPrice argument rather than the sent sum.
            if (isAcceleration2) {
                acceleratorPrefs.setAcceleration2Price(orderId, accelerationPrice)
                internalOrdersEvents.emitAccelerationChanged(orderId, accelerationPrice,isAcceleration2, publisherTag = TAG_SUBSCRIBER )
            } else {
                internalOrdersEvents.emitAccelerationChanged(orderId, accelerationPrice,isAcceleration2, publisherTag = TAG_SUBSCRIBER )
            }
        }
        return response
    }

    private suspend fun setAccelerationPriceImp(
        cityId: Int, orderId: Long, paymentType: PaymentType,
        cleanFirstPaymentPrice: Int, accelerationPrice: Int, isAcceleration2: Boolean
    ): BaseResult {
        // A call for the same order and payment kind during a running request awaits that
        // request's result.
        val job = synchronized(this) {
            // The key pairs the order with the payment kind, so first payment and remainder for
            // one order never share a job.
            if (accelerationPriceJob == null || !accelerationPriceJob!!.isActive || accelerationPriceKey != Pair(orderId, isAcceleration2)) {
                accelerationPriceKey = Pair(orderId, isAcceleration2)
                accelerationPriceJob = scope.async {
                    doSetAccelerationPrice(cityId, orderId, paymentType, cleanFirstPaymentPrice, accelerationPrice, isAcceleration2)
                }
            }
            accelerationPriceJob!!
        }
        return job.await()
    }

    // Reloads offers of watched orders whose cache and last load are both stale
    private suspend fun checkWatchers() {
        // An order watched by two tags appears twice; the second pass sees the load timestamp just
        // set by the first and skips.
        val orderIds = synchronized(watchers) { watchers.values.toList() }
        for (orderId in orderIds) {
            val lastUpdated = synchronized(offersCache) { offersCache[orderId] }
            val lastCall = synchronized(lastLoadOffersTimestamp) { lastLoadOffersTimestamp[orderId] ?: -1L }
            // Example: a cache entry created 20 s ago is stale, but a load started 5 s ago still
            // skips the order; an order never loaded has lastCall -1, so it always passes this
            // check.
            if ((lastUpdated != null && System.currentTimeMillis() - lastUpdated.createdTime <= CACHE_TIME)
                || System.currentTimeMillis() - lastCall <= CACHE_TIME
            ) {
                continue
            }
            // The check above found the cache stale, so this goes to the network unless a fresh
            // entry appeared in between.
            getOffers(orderId, false)
        }
    }

    @Synchronized
    private fun syncWatcherState() {
        val watchCount = synchronized(watchers) { watchers.size }
        if (watchCount > 0) {
            if (watcherTimerJob == null || !watcherTimerJob!!.isActive) {
                logger.log(LOG_TAG, "start timer")
                // checkWatchers is handed to launchPeriodic with DEADLINE_TIME.seconds, which is 2
                // seconds.
                watcherTimerJob = scope.launchPeriodic({ checkWatchers() }, DEADLINE_TIME.seconds)
            }
            if (watcherSignalJob == null || !watcherSignalJob!!.isActive) {
                // Each item of the order list flow goes to onReceiveSignal.
                watcherSignalJob = signalsInteractor.getOrderList().onEach { onReceiveSignal(it) }.launchIn(scope)
            }
        } else {
            if (watcherTimerJob != null && watcherTimerJob!!.isActive) {
                logger.log(LOG_TAG, "stop timer")
            }
            // Both jobs are cancelled whenever no watcher is left, even if they have already
            // finished.
            watcherTimerJob?.cancel()
            watcherSignalJob?.cancel()
        }
    }

    private companion object {
        const val TAG_SUBSCRIBER = "OrderAccelerationPublisher"
        const val LOG_TAG = "OrderAccelerationInteractor"
        /**
         * Milliseconds, compared with differences of System.currentTimeMillis.
         */
        const val CACHE_TIME = 15_000
        const val DEADLINE_TIME = 2
        const val DEBUG_VALUE = 0
        const val TIME_ACCELERATION_MINUTES = 2
    }

    /**
     * Holds a response together with the time it was stored, which getCachedOffers and
     * checkWatchers compare against CACHE_TIME.
     */
    private class CachedOffers(val createdTime: Long, val response: AccelerationOffersResult)
}
