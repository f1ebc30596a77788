/*
 * Keeps a per-city cache of business and discount payment cards loaded from the repository, serves
 * reads from it, and checks whether a card may pay for a trip. One repository load fills both
 * lists for a city: loadCards stores them in a cache shared by every instance, merges locally
 * stored secret words into the business cards, and emits each list on its own shared flow. Saving,
 * removing and secret-word changes rewrite cached entries and re-emit the affected cities, so
 * collectors of businessFlow and discountFlow follow the cache. Cache iteration and compound
 * updates lock on the synchronized map itself, and suspending emits run only after that lock is
 * released.
 */
package app.payment.interactor

import app.configuration.CitySettingsInteractor
import app.di.factory.SecretWordPreferences
import app.payment.result.BusinessCardsResult
import app.payment.result.CompanyCardResult
import core.result.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import network.result.ResultStatus
import app.payment.balance.BusinessCardsRepository as BusinessCardRepository
import payment.errors.AmountLimitError
import payment.errors.ApiErrorCode
import payment.errors.BalanceError
import payment.errors.CountLimitError
import payment.errors.GenericError
import payment.errors.QuestionError
import payment.errors.SimpleError
import payment.errors.TariffNotAllowedError
import payment.model.BusinessCardsInfo
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BusinessCardEntity
import java.util.Collections

class BusinessCardsInteractor(
    private val repository: BusinessCardRepository,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val prefs: SecretWordPreferences,
) {

    companion object {
        /**
         * Lives in the companion, so every instance of the interactor reads and writes the same
         * per-city entries. Single get and put calls are synchronized by the wrapper, but
         * iteration must hold synchronized(cache), which every loop over it in this class does.
         */
        private val cache = Collections.synchronizedMap<Int, CacheItem>(HashMap())
    }

    /**
     * SupervisorJob means a failing child (a reload, an auth or a removal) does not cancel the
     * scope or its other children.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Single slot for the load that getCardsImp lets callers share; it is read and written only
     * inside synchronized(this) together with pendingKey.
     */
    private var pendingCards: Deferred<BusinessCardsResult>? = null
    private var pendingKey: Pair<Int, BusinessCardEntity.Type>? = null
    /**
     * With no replay and a buffer of one that drops the oldest value, emit never suspends: a slow
     * collector sees only the latest list, and a value emitted while nobody collects is lost.
     */
    private val businessFlowMutable = MutableSharedFlow<BusinessCardsInfo>(extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val discountFlowMutable = MutableSharedFlow<BusinessCardsInfo>(extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Read-only views, so only this class can emit.
     */
    val businessFlow: SharedFlow<BusinessCardsInfo> get() = businessFlowMutable
    val discountFlow: SharedFlow<BusinessCardsInfo> get() = discountFlowMutable

    /**
     * Passes a null cardId to the shared save path; the repository result is returned unchanged.
     */
    suspend fun addOrEdit(
        companyName: String,
        companyInn: String,
        cardNumber: String,
        codeWord: String,
        reloadAfter: Boolean,
    ): CompanyCardResult =
        addOrEditInternal(null, companyName, companyInn, cardNumber, codeWord, reloadAfter)

    /**
     * Runs the save on Dispatchers.Default under the interactor's own job rather than the caller's
     * dispatcher.
     */
    private suspend fun addOrEditInternal(
        cardId: String?,
        companyName: String,
        companyInn: String,
        cardNumber: String,
        codeWord: String,
        reloadAfter: Boolean,
    ): CompanyCardResult = withContext(scope.coroutineContext) {
        repository.save(cardNumber, codeWord, companyName, companyInn, cardId).also {
            if (it.isOk) {
                // The secret word is kept locally only when the repository reports a card id; an
                // empty id skips both the preference write and the cache update.
                if (it.cardId.isNotEmpty()) {
                    setSecretWord(it.cardId, codeWord)
                }
                // The reload is launched and not awaited, so the result comes back before the
                // cache is refreshed; forceNetwork bypasses the cached entry for the repository's
                // current city, and the reload re-emits both flows.
                if (reloadAfter) {
                    scope.launch {
                        getBusinessCardsV2(repository.getCityId(), null, null, forceNetwork = true, smallCache = false)
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole entry for the city, then emits both lists even if one of them did not
     * change.
     */
    private suspend fun addToCache(cityId: Int, businessCards: List<BusinessCardEntity>, discountCards: List<BusinessCardEntity>) {
        cache.put(cityId, CacheItem(cityId, businessCards, discountCards))
        businessFlowMutable.emit(BusinessCardsInfo(cityId, businessCards))
        discountFlowMutable.emit(BusinessCardsInfo(cityId, discountCards))
    }

    //V2 с двумя фильтрами по городу и сервису
    suspend fun getBusinessCardsV2(
        cityId: Int,
        filterCityId: Int? = null,
        filterService: TGFService? = null,
        forceNetwork: Boolean = false,
        smallCache: Boolean = false,
    ): BusinessCardsResult {
        // Always loads business cards; the filters below apply to whatever came back, cache hit or
        // fresh load.
        val result = getCardsImp(cityId, BusinessCardEntity.Type.BUSINESS, forceNetwork, smallCache)
        // Without a service filter the city filter is ignored. With one, filterCityId picks an
        // exact city match, otherwise a match by service group; status and error pass through, so
        // an error keeps its empty list.
        return if (filterService != null) {
            BusinessCardsResult(
                result.status,
                result.error,
                result.cards.filter { card ->
                    if (filterCityId != null) matchesCardByCity(card, filterCityId, filterService) else matchesCardByGroup(card, filterService)
                }
            )
        } else {
            result
        }
    }

    /**
     * This returns business cards only. It never loads, and yields an empty list for an uncached
     * city.
     */
    fun getCachedCards(cityId: Int): List<BusinessCardEntity> = cache[cityId]?.businessCards.orEmpty()

    /**
     * Shares the cache and in-flight load with business cards, since one load fills both types.
     */
    suspend fun getDiscountCards(
        cityId: Int,
        forceNetwork: Boolean = false,
        smallCache: Boolean = false,
    ): BusinessCardsResult = getCardsImp(cityId, BusinessCardEntity.Type.DISCOUNT, forceNetwork, smallCache)

    /**
     * A cached entry answers with OK even when the requested list is empty; only a missing entry
     * or forceNetwork reaches the repository.
     */
    private suspend fun getCardsImp(requestCityId: Int,
                                    type: BusinessCardEntity.Type,
                                    forceNetwork: Boolean,
                                    smallCache: Boolean): BusinessCardsResult {
        val cacheItem = cache[requestCityId]
        return if (cacheItem != null && !forceNetwork) {
            BusinessCardsResult(
                ResultStatus.OK,
                null,
                when (type) {
                    BusinessCardEntity.Type.DISCOUNT -> cacheItem.discountCards
                    BusinessCardEntity.Type.BUSINESS -> cacheItem.businessCards
                }
            )
        } else {
            // Concurrent callers share one in-flight load. A new load starts only when none exists
            // for the same city and type or the previous one has finished, so waiting callers
            // receive that load's result.
            val deferred = synchronized(this) {
                // The load runs in the interactor's scope, not the caller's, so cancelling one
                // waiting caller does not cancel the load for the others. A request for another
                // city or type replaces the slot and leaves the earlier load running unshared.
                pendingCards?.takeIf { it.isActive && pendingKey == (requestCityId to type) }
                    ?: scope.async {
                        loadCards(requestCityId, type, forceNetwork, smallCache)
                    }.also {
                        pendingCards = it
                        pendingKey = requestCityId to type
                    }
            }
            // A failed load resolves to an ERROR result rather than throwing, so every waiter sees
            // the same error.
            deferred.await()
        }
    }

    /**
     * Called only from getCardsImp.
     */
    private suspend fun loadCards(requestCityId: Int,
                                  type: BusinessCardEntity.Type,
                                  forceNetwork: Boolean,
                                  smallCache: Boolean) =
        repository.load(requestCityId, forceNetwork, smallCache).run {
            // On failure the cache and flows are left as they were and the caller gets an empty
            // list with the repository error.
            if (isOk) {
                val discountCards = response.filter { it.cardType == BusinessCardEntity.Type.DISCOUNT }
                // Only business cards take the locally stored secret word; discount cards are
                // cached exactly as loaded.
                val businessCards = response.filter { it.cardType == BusinessCardEntity.Type.BUSINESS }.map {
                    val secretWord = prefs.getSecretWord(it.cardId)
                    if (secretWord != null)
                        it.copy(secretCodeWord = secretWord)
                    else
                        it
                }
                // Both lists are cached and emitted before the requested one is returned, so a
                // later discount read after a business load hits the cache.
                addToCache(requestCityId, businessCards, discountCards)
                BusinessCardsResult(
                    ResultStatus.OK,
                    null,
                    when (type) {
                        BusinessCardEntity.Type.DISCOUNT -> discountCards
                        BusinessCardEntity.Type.BUSINESS -> businessCards
                    }
                )
            } else BusinessCardsResult(ResultStatus.ERROR, error, emptyList())
        }

    // Проверка возможности совершить поездку на бизнес-карте с указанными параметрами
    suspend fun authorize(
        cityId: Int,
        card: BusinessCardEntity,
        amount: Int,
        secondPaymentPrice: Int,
        serviceId: Int,
        tariffIds: Set<Int>?,
    ): BaseResult = scope.async {
        // A non-empty word on the card wins; otherwise the locally stored one is used, and an
        // absent word is sent as an empty string.
        val secretWord = card.secretCodeWord?.takeIf { it.isNotEmpty() } ?: prefs.getSecretWord(card.cardId)
        // The second payment is subtracted only for the trip-sum check below; every other check
        // uses the full amount. Example: amount 500 and secondPaymentPrice 200 give finalPrice
        // 300.
        val finalPrice = if (secondPaymentPrice > 0) amount - secondPaymentPrice else amount
        // Runs inside scope.async, so the check keeps running in the interactor's scope even if
        // the awaiting caller is cancelled.
        repository.auth(cityId, card.cardName, secretWord.orEmpty()).run {
            when {
                !isOk -> {
                    when {
                        // An incorrect-secret-word error with no word at all is reported as a
                        // missing word, keeping the original status; any other failure is returned
                        // as is.
                        error?.type == ApiErrorCode.BUSINESS_CARD_INCORRECT_SECRET_WORD -> {
                            if (secretWord.isNullOrEmpty()) {
                                BaseResult(
                                    status,
                                    GenericError(what = ApiErrorCode.BUSINESS_CARD_NO_SECRET_WORD)
                                )
                            } else this
                        }
                        else -> this
                    }
                }
                else -> {
                    // Считаем, что безлимитная служба входит в список разрешенных для специального тарифа
                    val isSpecialService = serviceId == 2_000_000
                    // Checks run in order and the first match wins, so a card over both the amount
                    // and balance limits reports the amount limit.
                    when {
                        // An amountLimit of -1 means no limit; the same sentinel applies to
                        // companyBalance below, which is also skipped for unlimited balance.
                        amountLimit != -1 && amount > amountLimit -> {
                            BaseResult.createErrorWith(
                                AmountLimitError(
                                    amountLimit = amountLimit,
                                    what = ApiErrorCode.BUSINESS_CARDS_GROUP
                                )
                            )
                        }
                        !unlimitedBalance && companyBalance != -1 && amount > companyBalance -> {
                            BaseResult.createErrorWith(
                                BalanceError(
                                    balance = companyBalance,
                                    what = ApiErrorCode.BUSINESS_CARDS_GROUP
                                )
                            )
                        }
                        // For the per-trip, total-sum and trip-count limits, zero means no limit
                        // instead of -1.
                        oneTripAmountLimit != 0 && amount > oneTripAmountLimit -> {
                            BaseResult.createErrorWith(
                                AmountLimitError(
                                    amountLimit = oneTripAmountLimit,
                                    what = ApiErrorCode.BUSINESS_CARDS_GROUP
                                )
                            )
                        }
                        // Example: limitTripsAmount 1000, totalTripsAmount 800 and finalPrice 300
                        // give 1100, which exceeds the limit and fails.
                        limitTripsAmount != 0 && totalTripsAmount + finalPrice > limitTripsAmount -> {
                            BaseResult.createErrorWith(
                                GenericError(what = ApiErrorCode.BUSINESS_CARD_SUM_LIMIT)
                            )
                        }
                        // Applies only when both the period and the count are set, and fails once
                        // the current count reaches the limit, so with a limit of 5 the fifth used
                        // trip blocks the next one.
                        tripsCountLimitPeriod != 0 && tripsCountLimit != 0 && currentTripsCount >= tripsCountLimit -> {
                            BaseResult.createErrorWith(
                                CountLimitError(
                                    count = tripsCountLimit,
                                    what = ApiErrorCode.BUSINESS_CARDS_GROUP
                                )
                            )
                        }
                        // For an ordinary service, serviceId itself must be in allowedTariffIds;
                        // an empty allowed set allows everything.
                        allowedTariffIds.isNotEmpty()
                                && !isSpecialService
                                && !allowedTariffIds.contains(serviceId) -> {
                            BaseResult.createErrorWith(
                                SimpleError(
                                    what = ApiErrorCode.BUSINESS_CARDS_GROUP,
                                )
                            )
                        }
                        // For the special service, each requested tariff must be allowed; a null
                        // or empty tariffIds passes. Example: allowed {1, 2} and requested {2, 3}
                        // fail with notAllowedTariffIds {3}.
                        isSpecialService
                                && allowedTariffIds.isNotEmpty()
                                && !tariffIds.isNullOrEmpty()
                                && !allowedTariffIds.containsAll(tariffIds) -> {
                            BaseResult.createErrorWith(
                                TariffNotAllowedError(
                                    notAllowedTariffIds = tariffIds.filterNot {
                                        allowedTariffIds.contains(it)
                                    }.toSet(),
                                    what = ApiErrorCode.BUSINESS_CARDS_GROUP
                                )
                            )
                        }
                        // Checked last, so the pre-order question is asked only when every limit
                        // has passed.
                        needAskPreOrderQuestion -> {
                            BaseResult.createErrorWith(
                                QuestionError(
                                    question = preOrderQuestion,
                                    what = ApiErrorCode.BUSINESS_CARDS_GROUP
                                )
                            )
                        }
                        else -> this
                    }
                }
            }
        }
    }.await()

    /**
     * Looks only at business cards, matching either the card id or the company id, and returns the
     * first hit in the map's iteration order across cities.
     */
    fun findCardById(cardId: String): BusinessCardEntity? =
        synchronized(cache) {
            cache.values
                .flatMap { it.businessCards }
                .firstOrNull { it.cardId == cardId || it.companyId == cardId }
        }

    /**
     * An empty allowedServices list allows any service, and an empty allowedCityIds list allows
     * any city.
     */
    fun matchesCardByCity(card: BusinessCardEntity, cityId: Int, service: TGFService) =
        when {
            card.allowedServices.isNotEmpty() && !card.allowedServices.contains(service) -> false
            card.allowedCityIds.isNotEmpty() -> card.allowedCityIds.contains(cityId)
            else -> true
        }

    /**
     * Like matchesCardByCity, but a city counts when its region's service group equals the
     * requested service's group; a city with no known region never matches.
     */
    fun matchesCardByGroup(card: BusinessCardEntity, service: TGFService) =
        when {
            card.allowedServices.isNotEmpty() && !card.allowedServices.contains(service) -> false
            card.allowedCityIds.isEmpty() -> true
            else -> card.allowedCityIds.any {
                citySettingsInteractor.getRegion(it)?.service?.group ==
                        service.group
            }
        }

    /**
     * Collects the keys and clears under the lock, then emits outside it, since suspending calls
     * cannot run inside a synchronized block.
     */
    internal suspend fun processLogout() {
        val cachedIds = HashSet<Int>()
        synchronized(cache) {
            cachedIds.addAll(cache.keys)
            cache.clear()
        }
        // An empty list is emitted for each city that was cached, so collectors drop cards they
        // still hold.
        cachedIds.forEach { cacheId ->
            businessFlowMutable.emit(BusinessCardsInfo(cacheId, emptyList()))
            discountFlowMutable.emit(BusinessCardsInfo(cacheId, emptyList()))
        }
        // The locally stored secret words are cleared after the cache, so a load started before
        // this line could still merge an old word.
        prefs.clearAll()
    }

    /**
     * On failure nothing changes; the repository result is returned either way.
     */
    suspend fun removeCard(cardId: String): BaseResult = scope.async {
        repository.remove(cardId).also { result ->
            when (result.isOk) {
                true -> {
                    val updatedBusiness = mutableSetOf<Int>()
                    val updateDiscount = mutableSetOf<Int>()
                    synchronized(cache) {
                        // The card is removed from both lists in every city, and only cities whose
                        // list shrank are recorded. Replacing the value of a key already present
                        // is not a structural change to a HashMap, so the iteration is not
                        // disturbed.
                        cache.forEach { (cityId, cacheItem) ->
                            val newBusiness = cacheItem.businessCards.filter { it.cardId != cardId }
                            val newDiscount = cacheItem.discountCards.filter { it.cardId != cardId }
                            val isBusinessChanged = newBusiness.size != cacheItem.businessCards.size
                            val isDiscountChanged = newDiscount.size != cacheItem.discountCards.size
                            if (isBusinessChanged) updatedBusiness.add(cityId)
                            if (isDiscountChanged) updateDiscount.add(cityId)
                            if ((isBusinessChanged || isDiscountChanged) && cache[cityId] != null) {
                                cache[cityId] = cacheItem.copy(
                                    businessCards = newBusiness,
                                    discountCards = newDiscount
                                )
                            }
                        }
                    }
                    // Emits whatever the cache holds at this point, so a city removed or reloaded
                    // since the lock was released emits nothing or the newer list.
                    updatedBusiness.forEach { cityId ->
                        cache[cityId]?.let {
                            businessFlowMutable.emit(BusinessCardsInfo(cityId, it.businessCards))
                        }
                    }
                    updateDiscount.forEach { cityId ->
                        cache[cityId]?.let {
                            discountFlowMutable.emit(BusinessCardsInfo(cityId, it.discountCards))
                        }
                    }
                }
                false -> {}
            }
        }
    }.await()

    /**
     * Same path as a one-entry map.
     */
    suspend fun setSecretWord(cardId: String, secretWord: String) {
        setBusinessCardSecretWords(mapOf(cardId to secretWord))
    }

    suspend fun setBusinessCardSecretWords(
        cardIdSecretWordMap: Map<String, String>
    ) {
        // Preferences are written first so the words survive a later reload, which merges them
        // back in loadCards.
        cardIdSecretWordMap.forEach {
            prefs.setSecretWord(it.key, it.value)
        }
        val updatedBusiness = mutableSetOf<Int>()
        // Only business cards in the cache are updated; a card id not in any cached city is still
        // stored in preferences.
        synchronized(cache) {
            cache.forEach { (cityId, cacheItem) ->
                var hasUpdated = false
                val updatedCards = cacheItem.businessCards.map {
                    val secretWord = cardIdSecretWordMap[it.cardId]
                    if (secretWord != null) {
                        hasUpdated = true
                        updatedBusiness.add(cityId)
                        it.copy(secretCodeWord = secretWord)
                    } else {
                        it
                    }

                }
                // Cities where no card id matched keep their entry unchanged.
                if (hasUpdated) {
                    cache[cityId] = cacheItem.copy(businessCards = updatedCards)
                }
            }
        }
        // Only the business flow is re-emitted, since discount cards never carry a secret word.
        updatedBusiness.forEach { cityId ->
            cache[cityId]?.let {
                businessFlowMutable.emit(BusinessCardsInfo(cityId, it.businessCards))
            }
        }
    }
}

/**
 * One entry per city, holding both lists from the same repository load.
 */
private data class CacheItem(
    val cityId: Int,
    val businessCards: List<BusinessCardEntity>,
    val discountCards: List<BusinessCardEntity>,
)
