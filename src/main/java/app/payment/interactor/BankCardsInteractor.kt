/*
 * Coordinates bank-card payment work for a city by delegating to BankCardsRepository: loading and
 * caching the card list, blocking and unblocking amounts, binding new cards and fetching a Sber
 * bonus balance. Card lists live in a per-city cache in the companion object, so every instance
 * shares it, and each change to it is also pushed to cardsFlow for subscribers. Loads go through
 * one shared Deferred, so concurrent callers for the same city await a single request. Pay and
 * block calls send the shared transactionId and replace it with a fresh random one afterwards
 * unless the failure was network-related. Network work runs in the class's own IO scope, either
 * awaited or fire-and-forget.
 */
package app.payment.interactor

import app.configuration.CitySettingsInteractor
import app.di.factory.BankCardPreferences
import app.payment.result.BankCardListResult
import app.payment.result.BankCardsSettingsResult
import app.payment.result.DeeplinkResult
import app.payment.result.PaymentLinkResult
import app.payment.result.PaymentOrderResult
import app.payment.result.SberSpasiboResult
import app.payment.result.TransactionIdResult
import app.payment.util.PaymentOptions
import core.result.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import network.result.ResultStatus
import payment.bankcards.BankCardsRepository
import payment.errors.PaymentError
import payment.events.PaymentEvents
import payment.model.BankCardsInfo
import tgf.core.constants.PaymentType
import tgf.core.payment.domain.entity.BankCardEntity
import tgf.core.payment.domain.entity.SberSpasiboEntity
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Apart from the load job, all state lives in the companion object, so separate instances share
 * cached cards, the Sber bonus and the transactionId.
 */
class BankCardsInteractor(
    internal val paymentRules: PaymentOptions,
    internal val repository: BankCardsRepository,
    private val internalPaymentsEvents: PaymentEvents,
    private val prefs: BankCardPreferences,
    private val citySettingsInteractor: CitySettingsInteractor
) {
    /**
     * SupervisorJob keeps one failed request from cancelling the scope and the other requests
     * running in it, and all work here runs on Dispatchers.IO.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * These hold the one load in flight and the city it was started for, and loadCardsForCity
     * reuses the job while it is active and for the same city. Both are plain fields, read and
     * written without a lock.
     */
    private var syncJob: Deferred<BankCardListResult>? = null
    private var syncCityId: Int? = null

    /**
     * With no replay and one extra slot that drops the oldest value, emit never suspends. A slow
     * collector sees only the newest list, and values emitted while nobody collects are lost.
     */
    internal val cardsFlow = MutableSharedFlow<BankCardsInfo>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * It buffers the same way as cardsFlow, and refreshSberSpasiboBonus is the only code here that
     * emits to it.
     */
    private val sberBonusFlow = MutableSharedFlow<SberSpasiboEntity>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun getCardsFlow(): Flow<BankCardsInfo> = cardsFlow

    val sberSpasiboEntity: SberSpasiboEntity?
        get() = sberSpasiboCache

    /**
     * This makes the next refreshSberSpasiboBonus go to the network instead of reusing a value
     * under a minute old.
     */
    fun clearSberSpasiboCache() {
        sberSpasiboCache = null
    }

    /**
     * This is fire-and-forget: the repository result is discarded and the caller never learns of a
     * failure.
     */
    fun notifyOrderCreated(orderId: Long, cityId: Int, transactionId: String, paymentType: PaymentType) {
        scope.launch {
            repository.orderCreate(
                cityId,
                orderId, transactionId, paymentType, 2
            )
        }
    }

    /**
     * PayOneLambda runs in the interactor's scope, then transactionId is rotated just as the block
     * methods rotate it.
     */
    suspend fun payOne(orderId: Long, cityId: Int, paymentType: PaymentType, amount: Int): BaseResult {
        val result = withContext(scope.coroutineContext) {
            PayOneLambda(this@BankCardsInteractor, paymentType, cityId, orderId, amount)()
        }
        // при сетевой ошибке transactionId не меняется
        if (!result.isOk && result.error?.isNetworkRelated() == true) return result
        transactionId = generateTransactionId()
        return result
    }

    /**
     * Keys are copied under the lock before clearing, so the emits and repository calls below run
     * without holding it. Each city that had cached cards gets an empty list on cardsFlow, so
     * subscribers drop the old cards.
     */
    internal suspend fun processLogout() {
        val ids = HashSet<Int>()
        synchronized(cache) {
            ids.addAll(cache.keys)
            cache.clear()
        }
        prefs.clearAll()

        ids.forEach { cityId ->
            cardsFlow.emit(BankCardsInfo(cityId, emptyList()))
            repository.clearCardsCache(cityId)
            repository.clearSberCache(cityId)
        }
    }

    /**
     * A value cached less than a minute ago is returned with no request: one loaded at t=0 ms is
     * still served at t=60000 ms and refetched at t=60001 ms. One entity is cached, whichever card
     * or city is asked for.
     */
    internal suspend fun refreshSberSpasiboBonus(sberCardId: String, cityId: Int): SberSpasiboResult {
        val cachedBonus = sberSpasiboCache
        if (cachedBonus != null && System.currentTimeMillis() - cachedBonus.loadTimestamp <= TimeUnit.MINUTES.toMillis(1)) {
            return SberSpasiboResult(
                status = ResultStatus.OK,
                error = null,
                hasSberSpasiboData = true,
                sberSpasiboAmount = cachedBonus.amount,
                sberSpasiboMinAmount = cachedBonus.minAmount,
                sberSpasiboChangeRate = cachedBonus.changeRate
            )
        }

        val response = repository.sberGetCardInfoById(cityId, sberCardId)
        // On failure the cache, prefs and flows stay untouched, and the repository result is
        // returned as is.
        if (!response.isOk) return response

        val sberEntity = SberSpasiboEntity(
            amount = response.sberSpasiboAmount,
            minAmount = response.sberSpasiboMinAmount,
            changeRate = response.sberSpasiboChangeRate,
            loadTimestamp = System.currentTimeMillis()
        )

        // The per-card flag goes to prefs even when hasSberSpasiboData is false, and the amounts
        // are cached and emitted either way.
        val isActive = response.hasSberSpasiboData
        prefs.setSberSpasiboEnabled(sberCardId, isActive)
        sberSpasiboCache = sberEntity
        sberBonusFlow.emit(sberEntity)

        // The loop works on a snapshot so the emits below run outside the lock. Each write
        // re-checks that the city is still cached, so a city removed meanwhile is not put back,
        // though its updated list is still emitted.
        val cacheCopy = synchronized(cache) { cache.toMap() }

        cacheCopy.forEach { (cityId, item) ->
            val target = item.cards.firstOrNull { it.id == sberCardId }
            // Only cities whose copy of this card has a different flag are rewritten and
            // re-emitted.
            if (target != null && target.isSberSpasiboActive != isActive) {
                val updated = item.cards.map {
                    if (it.id == sberCardId) it.copy(isSberSpasiboActive = isActive) else it
                }
                synchronized(cache) {
                    cache[cityId]?.let { existing ->
                        cache[cityId] = existing.copy(cards = updated)
                    }
                }
                cardsFlow.emit(BankCardsInfo(cityId, updated))
            }
        }

        return response
    }

    /**
     * The work starts in the interactor's scope and is awaited here, so cancelling the caller ends
     * its wait but not the started job.
     */
    private suspend fun payWithCardInternal(
        cardId: String, cityId: Int, isSber: Boolean, isWb: Boolean
    ): BaseResult = scope.async(
        block = { RemoveLambda(this@BankCardsInteractor, isSber, isWb, cityId, cardId)() }
    ).await()

    suspend fun payWithCard(cardId: String, cityId: Int): BaseResult = payWithCardInternal(cardId, cityId, isSber = false, isWb = false)

    suspend fun payWithSberCard(cardId: String, cityId: Int): BaseResult = payWithCardInternal(cardId, cityId, isSber = true, isWb = false)

    suspend fun payWithWbCard(cardId: String, cityId: Int): BaseResult = payWithCardInternal(cardId, cityId, isSber = false, isWb = true)

    /**
     * This sends the shared transactionId. Unless the call fails for a network reason, the id is
     * then replaced, so a retry after a network failure sends the same id again.
     */
    suspend fun sberBlockAmount(cardId: String, cityId: Int, preBlockedCents: Int, reserveCents: Int): TransactionIdResult = withContext(scope.coroutineContext) Block@{
        val result = repository.sberBlock(cityId, preBlockedCents, cardId, 0L, transactionId, reserveCents)
        if (!result.isOk && result.error?.isNetworkRelated() == true) return@Block result
        transactionId = generateTransactionId()
        return@Block result
    }

    private suspend fun sberBlockChange(orderId: Long, cityId: Int, cents: Int): TransactionIdResult = withContext(scope.coroutineContext) BlockChange@{
        val result = repository.sberBlockChangeAmount(cityId, orderId, cents)
        if (!result.isOk && result.error?.isNetworkRelated() == true) return@BlockChange result
        transactionId = generateTransactionId()
        return@BlockChange result
    }

    /**
     * This is fire-and-forget with the caller's transactionId, and the shared id is neither used
     * nor rotated.
     */
    fun sberUnblock(transactionId: String, cityId: Int, ref: Int) {
        scope.launch {
            repository.sberUnblockFullPrice(cityId, ref, transactionId, 2)
        }
    }

    fun unblock(transactionId: String, cityId: Int, ref: Int) {
        scope.launch {
            repository.unblockFullPrice(cityId, ref, transactionId, 2)
        }
    }

    /**
     * Same transactionId handling as sberBlockAmount, using the non-Sber repository call.
     */
    suspend fun blockAmount(cardId: String, cityId: Int, preBlockedCents: Int): TransactionIdResult = withContext(scope.coroutineContext) Block@{
        val result = repository.block(
            cityId, preBlockedCents, cardId, 0L, transactionId
        )
        if (!result.isOk && result.error?.isNetworkRelated() == true) return@Block result
        transactionId = generateTransactionId()
        return@Block result
    }

    private suspend fun blockChange(orderId: Long, cityId: Int, cents: Int): TransactionIdResult = withContext(scope.coroutineContext) BlockChange@{
        val result = repository.blockChangeAmount(cityId, orderId, cents)
        if (!result.isOk && result.error?.isNetworkRelated() == true) return@BlockChange result
        transactionId = generateTransactionId()
        return@BlockChange result
    }

    /**
     * Payment types other than these three make no request and return OK with an empty transaction
     * id, leaving transactionId unchanged.
     */
    suspend fun blockByPaymentType(orderId: Long, cityId: Int, paymentType: PaymentType, amount: Int): TransactionIdResult = when (paymentType) {
        PaymentType.CARD -> blockChange(orderId, cityId, amount)
        PaymentType.SBER_PAY -> sberBlockChange(orderId, cityId, amount)
        PaymentType.WB_PAY -> wbBlockChange(orderId, cityId, amount)
        else -> TransactionIdResult(ResultStatus.OK, null, "")
    }

    /**
     * The in-memory entry is dropped before the repository caches, and unlike processLogout
     * nothing is emitted on cardsFlow.
     */
    suspend fun clearCardsCache(cityId: Int) {
        synchronized(cache) {
            cache.remove(cityId)
        }
        repository.clearCardsCache(cityId)
        repository.clearSberCache(cityId)
    }

    fun findCard(cardId: String, cardPan: String): BankCardEntity? = findCachedCard(cardId, cardPan)

    /**
     * Every city's cached cards are scanned under the lock, and the first card meeting the
     * condition below is returned in the map's iteration order, or null if none does.
     */
    private fun findCachedCard(cardId: String?, cardNumber: String?): BankCardEntity? {
        synchronized(cache) {
            for (item in cache.values) {
                for (card in item.cards) {
                    if ((card.id == cardId) || cardNumber == null || card.pan == cardNumber) {
                        return card
                    }
                }
            }
            return null
        }
    }

    /**
     * This reads memory only: a city that was never loaded gives an empty list, never a request.
     */
    fun getCachedCards(cityId: Int): List<BankCardEntity> = synchronized(cache) {
        cache[cityId]?.cards ?: emptyList()
    }

    /** Возвращает карты города из кэша либо запускает их загрузку */
    suspend fun loadCardsForCity(
        cityId: Int,
        smallTimeout: Boolean = false,
        forceNetwork: Boolean = false, // всегда запрашивать с сервера
        smallCache: Boolean = false,
        delayed: Boolean = false
    ): BankCardListResult {
        // Failure results carry no error object and no cards.
        fun makeResult(status: ResultStatus) = BankCardListResult(status, null, emptyList())

        val item = synchronized(cache) { cache[cityId] }
        val cachedError = item?.initError
        // A non-network error for this city, recorded within the last minute, is answered with
        // ERROR and no request, even when forceNetwork is set.
        if (cachedError != null && !(cachedError.error?.isNetworkRelated() == true) &&
            System.currentTimeMillis() - cachedError.time <= TimeUnit.MINUTES.toMillis(1) &&
            cachedError.cityId == cityId
        ) {
            return makeResult(ResultStatus.ERROR)
        }
        // Cached cards are returned only once the entry is marked init and forceNetwork is off.
        if (
            item != null && item.init &&
            item.cityId == cityId && !forceNetwork
        ) {
            return BankCardListResult(ResultStatus.OK, null, item.cards)
        }
        // A new load starts only when none is running for this city. Otherwise this caller
        // awaits the job already in flight.
        var job = syncJob
        // A job for another city is not cancelled: it keeps running, but later callers await the
        // new one.
        if (job == null || !job.isActive || syncCityId != cityId) {
            syncCityId = cityId
            job = scope.async(
                block = { GetCardsLambda(
                    this@BankCardsInteractor, cityId, smallTimeout, forceNetwork, smallCache,
                    delayed
                ).invoke() }
            )
            syncJob = job
        }
        // Cancelling this caller stops only its wait, and the shared job carries on for the
        // others.
        return job.await()
    }

    suspend fun loadSberSpasiboBonus(cityId: Int): SberSpasiboResult {
        // A full load happens only when the city has no cache entry. An entry with an empty list
        // is used as is and leads to the error below.
        val currentCards = synchronized(cache) { cache[cityId]?.cards } ?: loadCardsForCity(cityId).cards
        val sberCardId = currentCards.find { it.isSberCard }?.id
            ?: return SberSpasiboResult(ResultStatus.ERROR, null, false, 0, 0, 0.0)
        return refreshSberSpasiboBonus(sberCardId, cityId)
    }

    /**
     * This marks the city loaded and clears any recorded error, updates the shared
     * processing-service name and GooglePayConfig list, then notifies subscribers.
     */
    internal suspend fun storeCityCards(cityId: Int, listResult: BankCardsSettingsResult) {
        synchronized(cache) {
            cache[cityId] = CacheItem(true, cityId, listResult.cards, null)
        }
        cardsSource = listResult.cardsProcessingServiceName
        paymentTypes = listResult.googlePayConfig
        cardsFlow.emit(BankCardsInfo(cityId, listResult.cards))
    }

    /**
     * Types missing from paymentRules.availableTypes are not restricted here and yield true.
     * Others must appear in the city's list, or in the general list when cityId is null.
     */
    internal fun isPaymentTypeAllowed(paymentType: PaymentType, cityId: Int?, byTaximeter: Boolean): Boolean {
        if (!paymentRules.availableTypes.contains(paymentType)) return true
        val allowedTypes =
            if (cityId != null) citySettingsInteractor.getPaymentTypesForCity(cityId, byTaximeter)
            else citySettingsInteractor.getPaymentTypes(byTaximeter)
        return allowedTypes.contains(paymentType)
    }

    /**
     * The bind calls only run the repository on the IO scope, and nothing is cached or emitted.
     */
    suspend fun bindCardByForm(cityId: Int): PaymentLinkResult = withContext(scope.coroutineContext) {
        repository.addCard(cityId)
    }

    suspend fun bindSberCardByForm(cityId: Int, getSpasibo: Boolean): PaymentOrderResult =
        withContext(scope.coroutineContext) { repository.sberAddCard(cityId, getSpasibo) }

    suspend fun bindWbCard(cityId: Int): DeeplinkResult = withContext(scope.coroutineContext) {
        repository.wbAddCard(cityId)
    }

    /**
     * Same transactionId handling as blockAmount, using the wb repository call.
     */
    suspend fun wbBlockAmount(cardId: String, cityId: Int, amountToBlock: Int): TransactionIdResult = withContext(scope.coroutineContext) {
        val result = repository.wbBlock(
            cityId, amountToBlock, cardId, 0L, transactionId
        )
        if (!result.isOk && result.error?.isNetworkRelated() == true) return@withContext result
        transactionId = generateTransactionId()
        return@withContext result
    }

    private suspend fun wbBlockChange(orderId: Long, cityId: Int, cents: Int): TransactionIdResult = withContext(scope.coroutineContext) {
        val result = repository.wbBlockChangeAmount(cityId, orderId, cents)
        if (!result.isOk && result.error?.isNetworkRelated() == true) return@withContext result
        transactionId = generateTransactionId()
        return@withContext result
    }

    /**
     * This is fire-and-forget with the caller's transactionId, like unblock.
     */
    fun wbUnblock(transactionId: String, cityId: Int, amountToBlock: Int) {
        scope.launch {
            repository.wbUnblockFullPrice(cityId, amountToBlock, transactionId, 2)
        }
    }

    /**
     * This records a load failure with its city and wall-clock time in milliseconds, and
     * loadCardsForCity replays non-network failures for one minute.
     */
    internal class CacheErrorInfo(
        val error: PaymentError?, val cityId: Int, val time: Long
    )

    /**
     * init is true once a card list was stored, and cityId repeats the map key and is checked
     * again on reads.
     */
    internal data class CacheItem(
        val init: Boolean,
        val cityId: Int,
        val cards: List<BankCardEntity>,
        val initError: CacheErrorInfo?
    )

    /**
     * Companion state is process-wide, so every BankCardsInteractor reads and writes the same
     * cache, bonus and transactionId.
     */
    companion object {
        internal var transactionId = generateTransactionId()
        private var sberSpasiboCache: SberSpasiboEntity? = null
        /**
         * Single map calls are atomic, but compound steps such as copy-then-clear and scans still
         * take synchronized(cache). That is the same lock, since a synchronizedMap locks on
         * itself.
         */
        internal val cache: MutableMap<Int, CacheItem> = Collections.synchronizedMap(
            HashMap()
        )
        private var cardsSource = ""
        private var paymentTypes: List<BankCardsSettingsResult.GooglePayConfig> = emptyList()
        /**
         * The upper bound of Random.nextInt is exclusive, so ids run from 100 to 99999998 as
         * unpadded decimal strings, for example "100" or "48213".
         */
        private fun generateTransactionId(): String = Random.nextInt(100, 99999999).toString()
    }
}
