/*
 * Loads, caches and edits a user's business and discount cards per city, and checks a business
 * card's limits before a payment is authorized. Card lists come from the repository and are split
 * by card type. Stored secret words are merged into the business cards, and both lists go into a
 * process-wide cache keyed by city id and are pushed to two flows. Reads come from that cache
 * unless a network reload is forced, and concurrent loads for the same city and type share one
 * request. The add, remove, secret-word and logout paths patch or clear the cache, then re-emit
 * the affected cities' lists so collectors stay current.
 */
package app.family

import app.order.error.AmountLimitError
import app.order.error.AuthErrorCode
import app.order.error.BalanceError
import app.order.error.CountError
import app.order.error.GenericError
import app.order.error.QuestionError
import app.order.error.TariffNotAllowedError
import app.order.error.ValidationError
import app.payment.balance.BusinessCardsRepository
import app.payment.model.CityBusinessCards
import app.payment.response3.BusinessCardsResponse
import app.payment.response3.CompanyCardResponse
import app.configuration.CitySettingsInteractor
import context.factory.SecretWordPreferences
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
import network.result.StatusResult
import result.ResultStatus
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.BusinessCardEntity.Type
import java.util.Collections

class BusinessCardsInteractor(
    private val repository: BusinessCardsRepository,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val prefs: SecretWordPreferences
) {

    /**
     * One city's snapshot. Both lists are always stored together, so a load for either type also
     * fills the cache for the other.
     */
    private data class CacheItem(
        val cityId: Int,
        val businessCards: List<BusinessCardEntity>,
        val discountCards: List<BusinessCardEntity>
    )

    companion object {
        /**
         * The cache lives in the companion, so every instance shares it. A synchronized map locks
         * on itself, which is why the synchronized(cache) blocks below use the same lock and make
         * compound reads and updates atomic.
         */
        private val cache = Collections.synchronizedMap<Int, CacheItem>(HashMap())
    }

    /**
     * With SupervisorJob, a failing load or authorization does not cancel the other children of
     * this scope. All work runs on Dispatchers.Default.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * With no replay and one extra buffer slot set to DROP_OLDEST, emit never suspends. Late
     * subscribers get no past value, and a slow collector only sees the newest pending list.
     */
    private val mutableBusinessCardsFlow = MutableSharedFlow<CityBusinessCards>(
        0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val mutableDiscountCardsFlow = MutableSharedFlow<CityBusinessCards>(
        0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val businessCardsFlow: Flow<CityBusinessCards> get() = mutableBusinessCardsFlow
    val discountCardsFlow: Flow<CityBusinessCards> get() = mutableDiscountCardsFlow

    // Shared in-flight network request; concurrent callers await the same result
    private var cardsRequest: Deferred<BusinessCardsResponse>? = null
    /**
     * Holds the city and type of cardsRequest; a caller may reuse the deferred only when this
     * matches its own pair.
     */
    private var cardsRequestKey: Pair<Int, Type>? = null

    suspend fun addCard(
        companyName: String,
        companyInn: String,
        cardNumber: String,
        codeWord: String,
        reloadAfter: Boolean
    ): CompanyCardResponse {
        return addOrEdit(null, companyName, companyInn, cardNumber, codeWord, reloadAfter)
    }

    private suspend fun addOrEdit(
        cardId: String?,
        companyName: String,
        companyInn: String,
        cardNumber: String,
        codeWord: String,
        reloadAfter: Boolean
    ): CompanyCardResponse {
        // Runs in the interactor's scope context. The secret word is saved only for a successful
        // result carrying a non-empty card id, because that id is the key in prefs.
        val result = withContext(scope.coroutineContext) {
            val res = repository.addOrEdit(cardNumber, codeWord, companyName, companyInn, cardId)
            if (res.isSuccess && res.cardId.isNotEmpty())
                setSecretWord(res.cardId, codeWord)
            res
        }

        if (result.isSuccess && reloadAfter) {
            // This is fire-and-forget: the result is returned without waiting. The forced reload
            // reaches observers through the flows via addToCache.
            scope.launch {
                val cityId = repository.getCityId()
                getBusinessCardsV2(cityId, forceNetwork = true)
            }
        }
        return result
    }

    private suspend fun addToCache(
        cityId: Int,
        businessCards: List<BusinessCardEntity>,
        discountCards: List<BusinessCardEntity>
    ) {
        // The cache is updated before emitting, so a collector that reads getCachedBusinessCards
        // on receipt already sees the new lists.
        synchronized(cache) {
            cache[cityId] = CacheItem(cityId, businessCards, discountCards)
        }
        mutableBusinessCardsFlow.emit(CityBusinessCards(cityId, businessCards))
        mutableDiscountCardsFlow.emit(CityBusinessCards(cityId, discountCards))
    }

    private suspend fun getCardsImp(
        cityId: Int,
        type: Type,
        forceNetwork: Boolean,
        smallCache: Boolean
    ): BusinessCardsResponse {
        val cachedItem: CacheItem? = synchronized(cache) { cache[cityId] }
        // If an entry is cached and no reload is forced, the answer comes straight from memory,
        // even when the cached list is empty.
        if (cachedItem != null && !forceNetwork) {
            return when (type) {
                Type.BUSINESS -> BusinessCardsResponse(ResultStatus.OK, null, cachedItem.businessCards)
                Type.DISCOUNT -> BusinessCardsResponse(ResultStatus.OK, null, cachedItem.discountCards)
            }
        }

        // Only one cards request runs at a time for each city and type. A caller that arrives while
        // a request for the same city and type is active awaits that request's result.
        val request = synchronized(this) {
            // When a matching request is still active, a joining caller gets that request's
            // result, and its own forceNetwork and smallCache values are not used. A request for a
            // different pair replaces the stored reference while the earlier one keeps running.
            cardsRequest?.takeIf { it.isActive && cardsRequestKey == (cityId to type) }
                ?: scope.async {
                    val cardResult = repository.getBusinessCards(cityId, forceNetwork, smallCache)
                    if (!cardResult.isSuccess)
                        // On failure, nothing is cached or emitted; the caller gets an ERROR
                        // response with the repository error and an empty list.
                        return@async BusinessCardsResponse(ResultStatus.ERROR, cardResult.error, emptyList())

                    val discountCards = cardResult.data.filter { it.cardType == Type.DISCOUNT }
                    val businessCards = cardResult.data.filter { it.cardType == Type.BUSINESS }.map {
                        // A locally stored secret word overrides whatever the server returned for
                        // each business card; discount cards are not touched.
                        val pin = prefs.getSecretWord(it.cardId)
                        if (pin != null) it.copy(secretCodeWord = pin) else it
                    }

                    addToCache(cityId, businessCards, discountCards)
                    when (type) {
                        Type.BUSINESS -> BusinessCardsResponse(ResultStatus.OK, null, businessCards)
                        Type.DISCOUNT -> BusinessCardsResponse(ResultStatus.OK, null, discountCards)
                    }
                }.also {
                    cardsRequest = it
                    cardsRequestKey = cityId to type
                }
        }
        return request.await()
    }

    suspend fun getBusinessCardsV2(
        cityId: Int,
        filterCityId: Int? = null,
        filterService: TGFService? = null,
        forceNetwork: Boolean = false,
        smallCache: Boolean = false
    ): BusinessCardsResponse {
        val result = getCardsImp(cityId, Type.BUSINESS, forceNetwork, smallCache)
        // With no filterService the unfiltered result is returned and filterCityId is ignored.
        // With a service, cards are kept by city when filterCityId is given, otherwise by the
        // service's region group.
        return filterService?.let {
            BusinessCardsResponse(result.status, result.error, result.cards.filter { card ->
                if (filterCityId != null) matchesCity(card, filterCityId, filterService)
                else matchesService(card, filterService)
            })
        } ?: result
    }

    fun getCachedBusinessCards(cityId: Int): List<BusinessCardEntity> = synchronized(cache) {
        // It yields an empty list when the city has not been cached.
        return cache[cityId]?.businessCards ?: listOf()
    }

    suspend fun getDiscountCards(cityId: Int, forceNetwork: Boolean = false, smallCache: Boolean = false) =
        getCardsImp(cityId, Type.DISCOUNT, forceNetwork, smallCache)

    suspend fun authorize(
        cityId: Int,
        card: BusinessCardEntity,
        amount: Int,
        secondPaymentPrice: Int,
        tariffId: Int,
        tariffIds: Set<Int>?
    ): StatusResult {
        // A non-empty word already on the card wins; otherwise the word saved in prefs for its
        // card id is used, and an empty string is sent if neither exists.
        val secretWord = card.secretCodeWord?.takeIf { it.isNotEmpty() } ?: prefs.getSecretWord(card.cardId)
        // When secondPaymentPrice is positive, it is left out of the trip-sum check; for example,
        // amount 500 and secondPaymentPrice 200 give checkAmount 300. Otherwise checkAmount equals
        // amount.
        val checkAmount = amount.takeIf { secondPaymentPrice <= 0 } ?: (amount - secondPaymentPrice)
        return scope.async {
            val result = repository.checkLimits(cityId, card.cardName, secretWord ?: "")
            if (result.isSuccess) {
                // Only a tariffId of 2000000 takes the multi-tariff check against tariffIds below;
                // every other id is checked by itself.
                val notSpecialTariff = tariffId != 2000000
                // The first matching rule wins. For amountLimit and companyBalance, -1 means no
                // limit; for the one-trip, trip-sum and trip-count limits, 0 means no limit. If no
                // rule matches, the checkLimits result itself is returned.
                return@async with(result) { when {
                    amountLimit != -1 && amount > amountLimit ->
                        StatusResult.fromError(AmountLimitError(amountLimit, AuthErrorCode.BUSINESS_CARDS_GROUP))
                    !unlimitedBalance && companyBalance != -1 && amount > companyBalance ->
                        StatusResult.fromError(
                            BalanceError(returnAmount = companyBalance, errorGroup = AuthErrorCode.BUSINESS_CARDS_GROUP)
                        )
                    oneTripAmountLimit != 0 && amount > oneTripAmountLimit ->
                        StatusResult.fromError(
                            AmountLimitError(
                                errorAmount = oneTripAmountLimit,
                                errorGroup = AuthErrorCode.BUSINESS_CARDS_GROUP
                            )
                        )
                    // For example, a totalTripsAmount of 900 plus a checkAmount of 300 gives 1200,
                    // which exceeds a limitTripsAmount of 1000 and so fails.
                    limitTripsAmount != 0 && ((totalTripsAmount + checkAmount) > limitTripsAmount) ->
                        StatusResult.fromError(ValidationError(AuthErrorCode.BUSINESS_CARD_SUM_LIMIT))
                    // The trip-count limit applies only when both a period and a count are set,
                    // and it fails once the current count reaches the limit.
                    tripsCountLimitPeriod != 0 && tripsCountLimit != 0 && currentTripsCount >= tripsCountLimit ->
                        StatusResult.fromError(CountError(tripsCountLimit, AuthErrorCode.BUSINESS_CARDS_GROUP))
                    allowedTariffIds.isNotEmpty() && (notSpecialTariff && !allowedTariffIds.contains(
                        tariffId
                    )) ->
                        StatusResult.fromError(GenericError(AuthErrorCode.BUSINESS_CARDS_GROUP))
                    // For example, with allowed ids {1, 2} and tariffIds {2, 3}, the error reports
                    // {3}. A null or empty tariffIds passes this rule.
                    allowedTariffIds.isNotEmpty() && (!notSpecialTariff &&
                            !tariffIds.isNullOrEmpty() && !allowedTariffIds.containsAll(tariffIds)) ->
                        StatusResult.fromError(
                            TariffNotAllowedError(
                                tariffIds.filter { it !in allowedTariffIds }.toSet(),
                                AuthErrorCode.BUSINESS_CARDS_GROUP
                            )
                        )
                    needAskPreOrderQuestion ->
                        StatusResult.fromError(QuestionError(preOrderQuestion, AuthErrorCode.BUSINESS_CARDS_GROUP))
                    else -> this
                }
                }
            }
            // This is reached only when checkLimits failed. A wrong-secret-word error becomes
            // NO_SECRET_WORD, with the original status kept, when no word was sent at all.
            when (result.error?.errorType) {
                AuthErrorCode.BUSINESS_CARD_INCORRECT_SECRET_WORD -> {
                    if(secretWord.isNullOrEmpty()) {
                        StatusResult(result.status,
                            ValidationError(AuthErrorCode.BUSINESS_CARD_NO_SECRET_WORD))
                    } else {
                        result
                    }
                }
                else -> result
            }
        }.await()
    }

    fun findCardById(cardId: String): BusinessCardEntity? {
        return synchronized(cache) {
            // Searches the cached business cards of every city and matches on either the card id
            // or the company id. Discount cards are not searched, and when several cities hold a
            // match, the order of the underlying HashMap decides which one is returned.
            cache.values.map { it.businessCards }.flatten().firstOrNull {
                it.cardId == cardId || it.companyId == cardId
            }
        }
    }

    fun matchesCity(card: BusinessCardEntity, cityId: Int, service: TGFService): Boolean {
        if (card.allowedServices.isNotEmpty() && service !in card.allowedServices) return false
        // An empty allowedServices or allowedCityIds list means no restriction. For example,
        // allowedCityIds [5, 7] accepts city 7 and rejects city 3.
        return if (card.allowedCityIds.isNotEmpty()) cityId in card.allowedCityIds else true
    }

    fun matchesService(card: BusinessCardEntity, service: TGFService): Boolean {
        if (card.allowedServices.isNotEmpty() && service !in card.allowedServices) return false
        return if (card.allowedCityIds.isNotEmpty()) card.allowedCityIds.any {
            // A card passes when any of its allowed cities lies in a region whose service group
            // matches; a city whose getRegion returns null does not count as a match.
            citySettingsInteractor.getRegion(it)?.service?.group == service.group
        } else {
            true
        }
    }

    internal suspend fun processLogout() {
        val affectedCities = HashSet<Int>()
        // The keys are copied and the cache is cleared under the lock. The emits happen afterwards
        // because emit suspends, and Kotlin does not allow a suspension point inside a
        // synchronized block.
        synchronized(cache) {
            affectedCities.addAll(cache.keys)
            cache.clear()
        }
        affectedCities.forEach {
            mutableBusinessCardsFlow.emit(CityBusinessCards(it, listOf()))
            mutableDiscountCardsFlow.emit(CityBusinessCards(it, listOf()))
        }
        // Stored secret words are cleared after the flows have been told that every cached city is
        // now empty.
        prefs.clearStorage()
    }

    suspend fun remove(cardId: String): StatusResult {
        return scope.async {
            val result = repository.removeCard(cardId)
            // If the server removal fails, the cache and flows are left unchanged.
            if (!result.isSuccess) return@async result

            val businessCardCitiesId = HashSet<Int>()
            val discountCardCitiesId = HashSet<Int>()
            synchronized(cache) {
                cache.forEach { (cityId, cacheItem) ->
                    val newBusinessCardsList = cacheItem.businessCards.filter { it.cardId != cardId }
                    val newDiscountCardsList = cacheItem.discountCards.filter { it.cardId != cardId }
                    val businessCardListChanged = newBusinessCardsList.size != cacheItem.businessCards.size
                    val discountCardListChanged = newDiscountCardsList.size != cacheItem.discountCards.size
                    if (businessCardListChanged) {
                        businessCardCitiesId.add(cityId)
                    }
                    if (discountCardListChanged) {
                        discountCardCitiesId.add(cityId)
                    }
                    if ((businessCardListChanged || discountCardListChanged) && cache[cityId] != null) {
                        // Only existing keys get new values, so iterating and writing the same map
                        // here does not change its structure.
                        cache[cityId] = cacheItem.copy(
                            businessCards = newBusinessCardsList,
                            discountCards = newDiscountCardsList
                        )
                    }
                }
            }
            businessCardCitiesId.forEach { cityId ->
                val newList = synchronized(cache) { cache[cityId] }
                newList?.let { mutableBusinessCardsFlow.emit(CityBusinessCards(cityId, newList.businessCards)) }
            }
            discountCardCitiesId.forEach { cityId ->
                val newList = synchronized(cache) { cache[cityId] }
                newList?.let { mutableDiscountCardsFlow.emit(CityBusinessCards(cityId, newList.discountCards)) }
            }
            result
        }.await()
    }

    suspend fun setSecretWord(cardId: String, secretWord: String) {
        setBusinessCardSecretWords(mapOf(cardId to secretWord))
    }

    suspend fun setBusinessCardSecretWords(cardIdSecretWordMap: Map<String, String>) {
        // The words are written to prefs first, so later loads apply them even for cities that are
        // not cached yet.
        cardIdSecretWordMap.forEach { (cardId, secretWord) -> prefs.setSecretWord(cardId, secretWord) }

        val cityIds = HashSet<Int>()
        synchronized(cache) {
            cache.forEach { (cityId, cacheItem) ->
                var changed = false
                // Only business cards get the word, matching how loads merge stored words;
                // discount lists in the cache are left as they are.
                val newBusinessCardsList = cacheItem.businessCards.map {
                    cardIdSecretWordMap[it.cardId]?.let { secretWord ->
                        cityIds.add(cityId)
                        changed = true
                        it.copy(secretCodeWord = secretWord)
                    } ?: it
                }
                if (changed) {
                    cache[cityId] = cacheItem.copy(businessCards = newBusinessCardsList)
                }
            }
        }
        // If no cached card was affected, nothing is emitted.
        if (cityIds.isEmpty()) return

        cityIds.forEach { id ->
            val newList = synchronized(cache) { cache[id] }
            newList?.let { mutableBusinessCardsFlow.emit(CityBusinessCards(id, newList.businessCards)) }
        }
    }
}
