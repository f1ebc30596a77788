/*
 * Keeps a per-city list of bank cards in a process-wide synchronized cache and publishes every
 * change through a shared flow. Each list merges regular cards with Sber cards that carry an SBP
 * flag. getCards serves a recent non-retryable error or a cached list first; otherwise it joins or
 * starts one background load, and getCardsImp stores the result through putResult. Payment and
 * block calls send the shared requestId and replace it after success or after any failure that is
 * not retryable, so a retry can reuse the same id. The companion state is shared by every
 * instance, and companion fields outside the cache are written without a lock.
 */
package app.family

import app.configuration.CitySettingsInteractor
import app.order.error.AuthErrorCode
import app.order.error.PaymentError
import app.payment.balance.BankCardsRepository
import app.payment.model.CityBankCards
import app.payment.response3.BankCardsResponse
import app.payment.response3.CardsAndPayConfigResponse
import app.payment.response3.LinkResponse
import app.payment.response3.PaymentLinkResponse
import app.payment.response3.SberSpasiboResponse
import app.payment.response3.TransactionResponse
import app.payment.rules.PaymentTypeFilter
import payment.events.PaymentEvents
import context.factory.BankCardPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.MutableSharedFlow as MutableFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.result.StatusResult
import result.ResultStatus
import tgf.core.constants.PaymentType
import tgf.core.payment.domain.entity.BankCardEntity
import tgf.core.payment.domain.entity.SberSpasiboEntity
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Card lists and Spasibo data are loaded through the repository and filtered by the payment rules
 * and city settings.
 */
class BankCardsInteractor(
    private val paymentRules: PaymentTypeFilter,
    private val repository: BankCardsRepository,
    private val internalPaymentsEvents: PaymentEvents,
    private val prefs: BankCardPreferences,
    private val citySettingsInteractor: CitySettingsInteractor
) {

    /**
     * Companion fields belong to the class, so every interactor instance in the process reads and
     * writes the same cache, requestId and Spasibo snapshot.
     */
    companion object {
        /**
         * Written by putResult with the message of the most recently stored load result.
         */
        private var message: String = ""
        private var notices: List<CardsAndPayConfigResponse.GooglePayEntry> = emptyList()

        /**
         * Keyed by city id. Single get and put calls are locked by the wrapper, but iteration and
         * read-modify-write steps also take synchronized(cache), because the wrapper does not lock
         * iteration.
         */
        private val cache: MutableMap<Int, CacheItem> = Collections.synchronizedMap(HashMap<Int, CacheItem>())
        // Идентификатор для платёжных запросов, обновляется после завершённой попытки.
        private var requestId: String = generateToken()
        /**
         * The last loaded Spasibo snapshot; refreshSberSpasiboBonus reuses it while it is younger
         * than SBER_SPASIBO_TIMEOUT_MS.
         */
        private var sberSpasibo: SberSpasiboEntity? = null

        /**
         * 60 000 ms, which is one minute.
         */
        private const val SBER_SPASIBO_TIMEOUT_MS = 60_000L

        /**
         * Gives a decimal string from 100 to 99999998, so it has 3 to 8 digits.
         */
        private fun generateToken() = Random.nextInt(100, 99999999).toString()
    }

    /**
     * SupervisorJob keeps a failing launch or async from cancelling the other jobs in this scope;
     * the work runs on the IO pool.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * With replay 0, a collector only sees emissions made after it subscribed. One extra slot with
     * DROP_OLDEST means emit never suspends, and a slow collector gets the newest list.
     */
    private val cardsFlow = MutableFlow<CityBankCards>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val sberSpasiboFlow = MutableFlow<SberSpasiboEntity>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Holds the one in-flight card load and the city it belongs to. getCards replaces both when a
     * different city is asked for.
     */
    private var pendingRequest: Deferred<BankCardsResponse>? = null
    private var pendingCityId: Int? = null

    /**
     * Runs on the interactor's IO scope. requestId is kept only when the call failed with a
     * retryable error; success, a null error or a non-retryable error all generate a new one.
     */
    private suspend fun blockChange(orderId: Long, cityId: Int, cost: Int): TransactionResponse {
        return withContext(scope.coroutineContext) {
            val resp = repository.blockChange(cityId = cityId, orderId = orderId, cost = cost)
            if (resp.isSuccess() || resp.error?.isRetryable() != true) {
                requestId = generateToken()
            }
            resp
        }
    }

    /**
     * Отмена оплаты.
     */
    fun unblock(transactionId: String, cityId: Int, cost: Int) {
        // Fire-and-forget: the caller gets no result and no error from the repository call.
        scope.launch {
            repository.unblock(cityId, cost, transactionId, 2)
        }
    }

    /**
     * Отмена оплаты Сбер.
     */
    fun sberUnblock(transactionId: String, cityId: Int, cost: Int) {
        scope.launch {
            repository.sberUnblock(cityId, cost, transactionId, 2)
        }
    }

    /**
     * Keys are copied and the cache is cleared under one lock. Emitting happens after the lock is
     * released, because emit suspends.
     */
    internal suspend fun processLogout() {
        val cities = HashSet<Int>()
        synchronized(cache) {
            cities.addAll(cache.keys)
            cache.clear()
        }

        prefs.clearStorage()

        // Each city that had cards gets an empty list emitted, so collectors drop its cards. Then
        // both repository caches for that city are cleared.
        cities.forEach {
            cardsFlow.emit(CityBankCards(it, emptyList()))
            repository.clearCardsCache(it)
            repository.clearSberCardsCache(it)
        }
    }

    /**
     * Получение списка карт.
     * В случае если активен [pendingRequest] результат будет браться из него.
     * Следующие запросы будут дожидаться результат текущего.
     */
    suspend fun getCards(
        cityId: Int,
        smallTimeout: Boolean = false,
        forceNetwork: Boolean = false,
        smallCache: Boolean = false,
        delayed: Boolean = false
    ): BankCardsResponse {
        // The item is read under the lock and then used as a snapshot, so later cache changes do
        // not affect this call.
        val cacheItem = synchronized(cache) { cache[cityId] }
        // A failure recorded under a minute ago with a null or non-retryable error returns ERROR
        // with no network call. For example, an error at time t blocks a call at t+30 s, but a
        // call at t+61 s loads again.
        cacheItem?.initError
            ?.let {
                val interval = System.currentTimeMillis() - it.time
                if (it.error?.isRetryable() != true && interval <= TimeUnit.MINUTES.toMillis(1) && it.cityId == cityId) {
                    return BankCardsResponse(
                        ResultStatus.ERROR,
                        null, cards = emptyList()
                    )
                }
            }

        // A loaded list is returned directly unless forceNetwork asks for a fresh load.
        if (cacheItem != null && cacheItem.init && cacheItem.cityId == cityId && !forceNetwork) {
            return BankCardsResponse(
                ResultStatus.OK,
                null, cards = cacheItem.cards
            )
        }

        // Callers arriving while a load for the same city is running await the same Deferred and
        // get its result.
        if (pendingRequest?.isActive != true || pendingCityId != cityId) {
            // A caller that joins a running load for the same city gets that load's result, even
            // if it passed different flags, such as forceNetwork.
            pendingCityId = cityId
            // The load runs in the interactor's scope, not the caller's, so cancelling one caller
            // does not cancel the load for the others.
            pendingRequest = scope.async {
                getCardsImp(cityId, smallTimeout, forceNetwork, smallCache, delayed)
            }
        }
        return pendingRequest!!.await()
    }

    /**
     * Реализация получения списка карт.
     */
    private suspend fun getCardsImp(
        cityId: Int,
        smallTimeout: Boolean,
        forceNetwork: Boolean,
        smallCache: Boolean,
        delayed: Boolean
    ): BankCardsResponse {
        // The delayed flag adds a fixed 2 s wait before the repository call.
        if (delayed) {
            delay(2_000)
        }
        var result = repository.loadCards(
            cityId,
            smallTimeout = smallTimeout,
            forceNetwork = forceNetwork,
            smallCache = smallCache
        )

        // Sber cards are fetched only after the regular load succeeds and SBER_PAY is allowed for
        // this city (not by taximeter).
        if (result.isSuccess()) {
            if (isPaymentTypeAvailable(PaymentType.SBER_PAY, cityId, false)) {
                val sberResult = repository.sberLoadCards(
                    cityId,
                    smallTimeout = smallTimeout,
                    forceNetwork = forceNetwork,
                    smallCache = smallCache
                )
                // If the Sber load fails, the regular result is kept unchanged. Otherwise notices
                // are joined, and the regular message wins unless it is empty; an empty regular
                // message with Sber message "X" gives "X".
                if (sberResult.isSuccess()) {
                    var sbpEnabled = false
                    // The flag comes from the first Sber card and is copied to every Sber card.
                    // Without Sber cards, or with Spasibo disabled, all of them get false.
                    if (sberResult.cards.isNotEmpty() && paymentRules.isSpasiboEnabled) {
                        sbpEnabled = refreshSberSpasiboBonus(sberResult.cards.first().id, cityId).sbpEnabled
                    }
                    // Карты Сбера добавляются к обычным картам с актуальным флагом СБП.
                    result = CardsAndPayConfigResponse(
                        result.status,
                        result.error,
                        result.cards + sberResult.cards.map { it.copy(sbpEnabled = sbpEnabled) },
                        result.notices + sberResult.notices,
                        if (result.message.isEmpty()) sberResult.message else result.message
                    )
                }
            }
        }

        if (!result.isSuccess()) {
            // BANK_CARD_SERVICE_NOT_FOUND skips this branch and goes on to putResult, so the city
            // is cached as loaded, and callers get OK with an empty list.
            if (result.error?.code != AuthErrorCode.BANK_CARD_SERVICE_NOT_FOUND) {
                synchronized(cache) {
                    // Only an existing cache item gets the error. A city with no entry has nothing
                    // recorded, so the one-minute block in getCards does not apply to it.
                    cache[cityId]?.let {
                        cache[cityId] = it.copy(
                            initError = ErrorState(
                                result.error,
                                cityId,
                                System.currentTimeMillis()
                            )
                        )
                    }
                }

                return BankCardsResponse(result.status, result.error, cards = result.cards)
            }
        }

        // Reached on success or on the service-not-found failure; both are stored as a loaded
        // list.
        putResult(cityId, result)
        if (!result.isSuccess()) {
            return BankCardsResponse(ResultStatus.OK, null, cards = emptyList())
        }
        return BankCardsResponse(result.status, result.error, cards = result.cards)
    }

    /**
     * A type that is not restricted is always available. A restricted type must appear in the
     * city's payment types, and a null cityId means the current city. For example, restricted
     * SBER_PAY is available only if the city lists it.
     */
    private fun isPaymentTypeAvailable(type: PaymentType, cityId: Int?, byTaximeter: Boolean): Boolean {
        val restrictedTypes = paymentRules.restrictedTypes

        return if (type !in restrictedTypes) {
            true
        } else if (cityId != null) {
            type in citySettingsInteractor.getPaymentTypes(cityId, byTaximeter)
        } else {
            type in citySettingsInteractor.getCurrentCityPaymentTypes(byTaximeter)
        }
    }


    /**
     * Сохранение списка карт в кэш и отправка в поток карт.
     */
    private suspend fun putResult(cityId: Int, result: CardsAndPayConfigResponse) {
        // The whole item is replaced, which also drops any recorded initError for the city.
        synchronized(cache) {
            cache[cityId] = CacheItem(true, cityId, result.cards, null)
        }

        message = result.message
        notices = result.notices
        // Emitted after the cache write, so a collector that reads the cache sees the new list.
        cardsFlow.emit(CityBankCards(cityId = cityId, cards = result.cards))
    }

    /**
     * Поиск карты в кэше по id или pan.
     */
    private fun findCachedCard(cardId: String, cardPan: String?): BankCardEntity? {
        synchronized(cache) {
            cache.values.forEach { item ->
                item.cards.forEach { card ->
                    if (card.id == cardId) {
                        return card
                    } else if (cardPan == null || card.pan == cardPan) {
                        return card
                    }
                }
            }

            return null
        }
    }

    /**
     * A non-null pan is always passed, so only an id or pan match returns a card.
     */
    fun findCard(cardId: String, cardPan: String): BankCardEntity? {
        return findCachedCard(cardId, cardPan)
    }

    /**
     * Reads the cache only; it returns an empty list for a city that was never loaded or was
     * cleared.
     */
    fun getCachedCards(cityId: Int): List<BankCardEntity> {
        synchronized(cache) {
            return cache[cityId]?.cards ?: emptyList()
        }
    }

    /**
     * A process-wide snapshot that may be older than the one-minute reuse window.
     */
    fun getSberSpasibo(): SberSpasiboEntity? = sberSpasibo

    fun getCardsFlow(): SharedFlow<CityBankCards> = cardsFlow

    fun clearSberSpasibo() {
        sberSpasibo = null
    }

    /**
     * CARD and SBER_PAY send requestId as the transaction id with trip 0. Other types make no
     * network call and return StatusResult.empty().
     */
    suspend fun payOne(
        orderId: Long,
        cityId: Int,
        paymentType: PaymentType,
        amount: Int
    ) : StatusResult {
        val res = withContext(scope.coroutineContext) {
            when(paymentType) {
                PaymentType.CARD -> repository.payOne(
                    cityId = cityId,
                    orderId = orderId,
                    cost = amount,
                    tripId = 0,
                    transactionId = requestId
                )
                PaymentType.SBER_PAY -> repository.sberPayOne(
                    cityId = cityId,
                    orderId = orderId,
                    cost = amount,
                    tripId = 0,
                    transactionId = requestId
                )
                else -> StatusResult.empty()
            }
        }

        // requestId survives only a failure with a non-null retryable error, so a retry sends the
        // same id. Every other outcome generates a new one.
        if (!res.isSuccess() && res.error != null) {
            val err = res.error
            if (err != null && err.isRetryable()) {
                return res
            }
        }
        requestId = generateToken()
        return res
    }

    suspend fun blockByPaymentType(
        orderId: Long,
        cityId: Int,
        paymentType: PaymentType,
        amount: Int
    ): TransactionResponse {
        // Types other than CARD and SBER_PAY return OK with an empty transaction id, make no
        // network call and keep requestId.
        return if (paymentType == PaymentType.CARD) {
            blockChange(orderId, cityId, amount)
        } else if (paymentType == PaymentType.SBER_PAY) {
            sberBlockChange(orderId, cityId, amount)
        } else {
            TransactionResponse(ResultStatus.OK, null, "")
        }
    }

    /**
     * Uses the same requestId rule as blockChange.
     */
    private suspend fun sberBlockChange(orderId: Long, cityId: Int, amount: Int): TransactionResponse {
        return withContext(scope.coroutineContext) {
            val resp = repository.sberBlockChange(cityId, orderId, amount)
            if (resp.isSuccess() || resp.error?.isRetryable() != true) {
                requestId = generateToken()
            }
            resp
        }
    }

    /**
     * The caller's transactionId is sent as the description, while requestId is sent as the
     * transaction id.
     */
    suspend fun blockAmount(
        transactionId: String,
        cityId: Int,
        amount: Int
    ): TransactionResponse {
        return withContext(scope.coroutineContext) {
            val resp = repository.block(
                cityId = cityId,
                amount = amount,
                description = transactionId,
                tripId = 0,
                transactionId = requestId
            )
            if (resp.isSuccess() || resp.error?.isRetryable() != true) {
                requestId = generateToken()
            }
            resp
        }
    }

    /**
     * Sends the caller's transactionId, a literal 0, requestId and the bonus amount, and uses the
     * same requestId rule as blockAmount.
     */
    suspend fun sberBlockAmount(
        transactionId: String,
        cityId: Int,
        amount: Int,
        bonusAmount: Int
    ): TransactionResponse {
        return withContext(scope.coroutineContext) {
            val resp = repository.sberBlock(cityId, amount, transactionId, 0, requestId, bonusAmount)
            if (resp.isSuccess() || resp.error?.isRetryable() != true) {
                requestId = generateToken()
            }
            resp
        }
    }

    suspend fun removeCard(cardId: String, cityId: Int): StatusResult {
       return removeImp(cardId, cityId, false)
    }

    suspend fun removeSberCard(cardId: String, cityId: Int): StatusResult {
        return removeImp(cardId, cityId, true)
    }

    /**
     * The scope.async work is awaited here, but it runs in the interactor's scope, so the cache
     * update finishes even if the caller is cancelled. A failed removal returns without touching
     * the cache.
     */
    private suspend fun removeImp(cardId: String, cityId: Int, sber: Boolean): StatusResult {
        return scope.async {
            val response =  if (sber)
                repository.sberRemoveCard(cityId, cardId)
            else
                repository.removeCard(cityId, cardId)

            if (!response.isSuccess()) {
                return@async response
            }

            // Удаляем карту из кэша всех городов и запоминаем изменённые города.
            val changedCities = HashSet<Int>()
            synchronized(cache) {
                // The loop only replaces values for existing keys, which is not a structural
                // change to the HashMap, so iteration goes on safely under the lock.
                for ((key, value) in cache) {
                    val cards = value.cards.filter { it.id != cardId }
                    if (cards.size != value.cards.size && cache[key] != null) {
                        cache[key] = value.copy(cards = cards)
                        changedCities.add(key)
                    }
                }
            }
            // Only cities that actually lost the card emit. Emitting happens outside the lock and
            // uses whatever list is cached at that moment.
            changedCities.forEach { changedCityId ->
                cache[changedCityId]?.let {
                    cardsFlow.emit(CityBankCards(changedCityId, it.cards))
                }
            }

            response
        }.await()
    }

    /**
     * Запрос на добавление карты.
     */
    suspend fun bindCardByForm(cityId: Int): LinkResponse = withContext(scope.coroutineContext) {
        repository.addCard(cityId)
    }

    suspend fun bindSberCardByForm(cityId: Int, inApp: Boolean): PaymentLinkResponse {
        return withContext(scope.coroutineContext) {
            repository.sberAddCard(cityId, inApp)
        }
    }


    /**
     * Reuses a snapshot younger than 60 s if the card's sbpEnabled is found in any cached city. A
     * snapshot from t answers at t+45 s, while t+70 s loads again.
     */
    internal suspend fun refreshSberSpasiboBonus(sberCardId: String, cityId: Int): SberSpasiboResponse {
        val now = System.currentTimeMillis()
        sberSpasibo?.let {
            if (now - it.updateTime <= SBER_SPASIBO_TIMEOUT_MS) {
                val cachedSbp = synchronized(cache) {
                    cache.values.flatMap { item -> item.cards }
                        .firstOrNull { card -> card.id == sberCardId }?.sbpEnabled
                }
                if (cachedSbp != null) {
                    return SberSpasiboResponse(
                        ResultStatus.OK,
                        null,
                        cachedSbp,
                        it.balance,
                        it.available,
                        it.rate
                    )
                }
            }
        }

        val response = repository.loadSberSpasibo(cityId, sberCardId)
        // A failed load leaves the snapshot, the preferences and the cache unchanged.
        if (!response.isSuccess()) { return response }

        val sberSpasibo = SberSpasiboEntity(
            response.balance,
            response.available,
            response.rate,
            System.currentTimeMillis()
        )

        val sbpFlag = response.sbpEnabled
        prefs.setSbpEnabled(sberCardId, sbpFlag)

        // The class name is needed because the local val above shadows the companion field.
        BankCardsInteractor.sberSpasibo = sberSpasibo
        sberSpasiboFlow.emit(sberSpasibo)
        // The cache is copied so iteration and emit happen outside the lock. Each write locks
        // again and updates only cities still present, but the emit still happens.
        val allCards = synchronized(cache) {
            cache.toMap()
        }
        allCards.forEach {  (cityIdLoop, citybankCards) ->
            citybankCards.cards.firstOrNull {it.id == sberCardId}?.let { cardLoop ->
                if (cardLoop.sbpEnabled != sbpFlag) {
                    val cards = citybankCards.cards.map {
                        if (it.id == sberCardId) {
                            it.copy(sbpEnabled = sbpFlag)
                        } else {
                            it
                        }
                    }
                    synchronized(cache) {
                        cache[cityIdLoop]?.let { cacheItem ->
                            cache[cityIdLoop] = cacheItem.copy(cards = cards)
                        }
                    }
                    cardsFlow.emit(CityBankCards(cityId = cityIdLoop, cards = cards))
                }
            }
        }
        return response
    }

    /**
     * Fire-and-forget, like unblock; failures are not reported to the caller.
     */
    fun notifyOrderCreated(orderId: Long, cityId: Int, transactionId: String, paymentType: PaymentType) {
       scope.launch {
           repository.notifyOrderCreated(cityId, orderId, transactionId, paymentType, 2)
       }
    }

    /**
     * getCards runs only when the city has no cache entry. A cached empty list skips it, and a
     * getCards error gives an empty list.
     */
    suspend fun loadSberSpasiboBonus(cityId: Int): SberSpasiboResponse {
        val cards = synchronized(cache) {
            cache[cityId]?.cards
        } ?: getCards(cityId).cards

        val sberCardId = cards.firstOrNull { (it.isSber) }?.id

        // Without a Sber card the call returns ERROR with zero amounts and SBP off, and makes no
        // network call.
        return if (sberCardId != null) {
            refreshSberSpasiboBonus(sberCardId, cityId)
        } else {
            SberSpasiboResponse(
                ResultStatus.ERROR,
                null,
                false,
                0,
                0,
                0.0
            )
        }
    }

    /**
     * This also removes any recorded initError throttle for the city. Unlike processLogout, it
     * emits nothing to cardsFlow.
     */
    suspend fun clearCardsCache(cityId: Int) {
        synchronized(cache) {
            cache.remove(cityId)
        }
        repository.clearCardsCache(cityId)
        repository.clearSberCardsCache(cityId)
    }

    /**
     * init is true for every item written by putResult; initError holds the last recorded load
     * failure for the city.
     */
    private data class CacheItem(
        val init: Boolean,
        val cityId: Int,
        val cards: List<BankCardEntity>,
        val initError: ErrorState?
    )

    /**
     * time is epoch milliseconds; getCards compares it against a one-minute window.
     */
    private class ErrorState(
        val error: PaymentError?,
        val cityId: Int,
        val time: Long
    )

}
