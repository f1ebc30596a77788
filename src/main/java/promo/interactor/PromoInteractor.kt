/*
 * Keeps the user's promo codes in memory, loads them through the repository, activates new codes
 * and tracks which one is selected, saving the selected code's number through CardNumberPrefs.
 * Loading and adding run as async jobs in an IO scope. While a job is active, a matching call
 * awaits that job instead of starting another. Results are stored in companion fields shared by
 * every instance and published to per-instance state flows. restore reselects the saved code after
 * a load, and processLogout clears the cache, the selection and the prefs.
 */
package promo.interactor

import app.family.PersonalAccountInteractor
import app.promo.matchesPromo
import app.promo.response.PromoActivationResponse
import app.promo.response.PromoCodeAddedResponse
import app.promo.response.PromoCodeListResponse
import app.order.type.PromoType
import core.result.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.StateFlow
import network.result.ResultStatus
import payment.storage.CardNumberPrefs
import promo.repository.PromoRepository
import tgf.core.constants.TGFService
import tgf.core.promo.domain.entity.Absolute
import tgf.core.promo.domain.entity.PromoCodeEntity
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow

class PromoInteractor(
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val repository: PromoRepository,
    private val prefs: CardNumberPrefs
) {

    /**
     * Данные по промо-акциям
     */
    companion object {
        /**
         * loadPromocodes answers from the cache only while this is true and needsRefresh is false.
         */
        private var promoLoaded = false
        private var activePromo: PromoCodeEntity? = null
        /**
         * Set after a successful non-refill activation or a failed reload in addAndGet, so the
         * next non-forced load goes to the repository; cleared only by a successful repository
         * load.
         */
        private var needsRefresh = false

        private var promoCodes: List<PromoCodeEntity> = ArrayList()
        private var promoCodesCopy: List<PromoCodeEntity> = ArrayList()
    }

    /**
     * The deferred is kept after it completes, but isActive is then false, so the next load that
     * passes the cache check starts a new job.
     */
    private var promocodesDeferred: Deferred<PromoCodeListResponse>? = null
    private var addDeferred: Deferred<PromoActivationResponse>? = null
    /**
     * The code that addDeferred was started for, compared in addPromo to decide whether the
     * running job can be reused.
     */
    private var addPromoCode: String? = null

    /**
     * SupervisorJob keeps one failed async job from cancelling the scope and the other jobs in it.
     */
    private val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))

    private val promoCodesFlow = MutableStateFlow<List<PromoCodeEntity>>(emptyList())
    private val activePromoFlow = MutableStateFlow<PromoCodeEntity?>(null)

    /**
     * Refill codes are not looked up in the list, so addAndGet returns this entity built from the
     * response; only number, type and amount carry data.
     */
    private fun createRefillPromo(number: String, type: PromoType, refillAccountAmount: Int): PromoCodeEntity {
        return PromoCodeEntity(
            id = "",
            number = number,
            name = "",
            type = type,
            value = Absolute(refillAccountAmount),
            isActive = false,
            allowedTariffIds = emptySet(),
            allowedPayments = emptySet(),
            allowedCityIds = emptySet(),
            allowedServices = emptySet(),
            optionIds = emptySet(),
            isSelected = false,
            minMoversCount = 0,
            minOrderAmount = 0
        )
    }

    /**
     * Compares by number only, so passing an entity with the same number neither replaces the
     * stored entity nor writes the prefs; null against null is also skipped.
     */
    private fun setActivePromo(promo: PromoCodeEntity?) {
        if (activePromo?.number != promo?.number) {
            activePromo = promo
            saveActivePromo(promo)
        }
    }

    private fun saveActivePromo(promo: PromoCodeEntity?) {
        if (promo != null) {
            prefs.saveCardNumber(promo.number)
        } else {
            prefs.removeCardNumber()
        }
    }

    /**
     * Only active codes are kept. For example, a response with three codes, one of them inactive,
     * leaves two codes in the cache and the flow, with selection flags as the response gives them.
     */
    private suspend fun updatePromocodes(result: PromoCodeListResponse) {
        promoLoaded = true

        val promoCodeList = result.promocodes.filter { p -> p.isActive }.toList()
        promoCodes = promoCodeList
        promoCodesCopy = promoCodeList

        promoCodesFlow.emit(promoCodeList)
    }

    suspend fun addPromo(promoCode: String): PromoActivationResponse {
        val anAddPromoCodeDeferred = addDeferred
        // A new request replaces the stored deferred when it is null, its check is not true or it
        // was started for another code; otherwise the existing deferred is reused instead of
        // sending the code again.
        if (anAddPromoCodeDeferred?.isActive != true || addPromoCode != promoCode) {
            addPromoCode = promoCode
            // The job runs in the class scope, so it keeps running even if the caller that started
            // it is cancelled.
            addDeferred = scope.async {
                val result = repository.addPromocode(promoCode)

                if (result.isOk) {
                    // For refill codes the balance is refreshed after a 2000 ms delay, but only
                    // when the amount is positive; any other type marks the list as stale.
                    if (result.type == PromoType.REFILL_ACCOUNT_BALANCE) {
                        if (result.refillAccountAmount > 0) {
                            personalAccountInteractor.refreshDelay(2_000.toLong(), true)
                        }
                    } else {
                        needsRefresh = true
                    }
                }

                return@async result
            }
        }

        // Not null here, because the branch above assigns it whenever the stored deferred was
        // null.
        return addDeferred!!.await()
    }

    /**
     * The entity is the refill placeholder, or the code found in a freshly forced list. It is null
     * when activation fails, the reload fails or the number is not in the list.
     */
    suspend fun addAndGet(number: String): PromoCodeAddedResponse {

        val addPromocodeResult = addPromo(number)
        if (!addPromocodeResult.isOk) {
            return PromoCodeAddedResponse(addPromocodeResult, null)
        }

        if (addPromocodeResult.type == PromoType.REFILL_ACCOUNT_BALANCE) {
            return PromoCodeAddedResponse(addPromocodeResult, createRefillPromo(number, addPromocodeResult.type, addPromocodeResult.refillAccountAmount))
        }

        // wait
        val promocodesDeferred = promocodesDeferred
        // An existing list deferred is awaited first when its check is true; then a forced load
        // runs so the new code can be found.
        val loadingPromocodesResult =
            if (promocodesDeferred?.isActive != true) loadPromocodes(true) else { promocodesDeferred.await(); loadPromocodes(true) }

        return if (loadingPromocodesResult.isOk) {
            // The cache holds only active codes, so a code that comes back inactive yields null.
            val newlyAdded = promoCodes.find { it.number == number }

            PromoCodeAddedResponse(addPromocodeResult, newlyAdded)
        } else {
            // Marks the list as stale so the next non-forced load tries the repository again.
            needsRefresh = true
            PromoCodeAddedResponse(addPromocodeResult, null)
        }
    }

    /**
     * Clears the selection in memory and in the prefs and unselects each code. The emissions are
     * launched, so they happen after this returns.
     */
    fun disablePromo() {
        setActivePromo(null)

        val activePromoCodes = promoCodes.map { d -> if (d.isSelected) d.copy(isSelected = false) else d }
        promoCodes = activePromoCodes

        scope.launch {
            promoCodesFlow.emit(activePromoCodes)
            activePromoFlow.emit(activePromo)
        }
    }

    fun getActivePromoFlow(): StateFlow<PromoCodeEntity?> {
        return activePromoFlow
    }

    fun findPromoCode(number: String): PromoCodeEntity? {
        return promoCodes.find { s -> s.number == number }
    }

    /**
     * Only the returned list is filtered with matchesPromo; the cache stays unfiltered. A failed
     * load is returned unchanged.
     */
    suspend fun getPromocodes(cityId: Int, service: TGFService, tariffIds: Set<Int>, forceNetwork: Boolean): PromoCodeListResponse {
        val promocodes = loadPromocodes(forceNetwork)

        return if (promocodes.isOk) {
            PromoCodeListResponse(
                promocodes.status,
                promocodes.error,
                promocodes.promocodes.filter { promoCodeEntity -> promoCodeEntity.matchesPromo(cityId, service, tariffIds) }
            )
        } else {
            promocodes
        }
    }

    /**
     * A cache answer carries ResultStatus.OK with a null error.
     */
    suspend fun loadPromocodes(forceNetwork: Boolean = false): PromoCodeListResponse {
        if (promoLoaded && !forceNetwork && !needsRefresh) {
            return PromoCodeListResponse(ResultStatus.OK, null, promoCodes)
        }

        val promocodesDeferred = this.promocodesDeferred
        // A load that is already running is shared even when forceNetwork is true, so a forced
        // call may receive a load that started before it.
        if (promocodesDeferred?.isActive != true) {
            this.promocodesDeferred = scope.async {
                val result = repository.loadPromocodes()

                if (result.isOk) {
                    needsRefresh = false

                    updatePromocodes(result)
                }

                return@async result
            }
        }

        return this.promocodesDeferred!!.await()
    }

    fun getPromoCodesFlow(): StateFlow<List<PromoCodeEntity>> {
        return promoCodesFlow
    }

    /**
     * Clearing promoLoaded sends the next load to the repository. setActivePromo(null) removes the
     * saved number before prefs.reset runs.
     */
    suspend fun processLogout() {
        promoLoaded = false
        promoCodes = emptyList()

        promoCodesFlow.emit(promoCodes)

        setActivePromo(null)
        activePromoFlow.emit(activePromo)

        prefs.reset()
    }

    /**
     * Removes every code with this id. If the expired code is the active one, it is disabled
     * first, which also clears the saved number.
     */
    fun promoExpired(expiredPromoId: String) {
        if (activePromo?.id == expiredPromoId) {
            disablePromo()
        }

        val filtered = ArrayList<PromoCodeEntity>()
        for (currentPromoCode in promoCodes) {
            if (currentPromoCode.id != expiredPromoId) {
                filtered.add(currentPromoCode)
            }
        }

        promoCodes = filtered

        scope.launch {
            promoCodesFlow.emit(filtered)
        }
    }

    /**
     * With no saved number, this succeeds without loading. Otherwise the load may come from the
     * cache. If the saved code is missing, the load result is still returned and the prefs keep
     * the number.
     */
    suspend fun restore(): BaseResult {
        val cardNumber = prefs.cardNumber
        if (cardNumber.isNullOrEmpty()) {
            return BaseResult.createSuccess()
        }

        val loadPromocodesResult = loadPromocodes()
        if (loadPromocodesResult.isOk) {
            promoCodes.find { s -> s.number == cardNumber }?.let {
                setPromoCodeActive(cardNumber)
            }
        }

        return loadPromocodesResult
    }

    /**
     * Does nothing when this number is already active. For example, with A selected, calling with
     * B unselects A, selects B and makes B active. A number that is not in the list leaves no
     * selection.
     */
    fun setPromoCodeActive(promoCode: String) {
        if (activePromo?.number != promoCode) {
            // Clearing first means that, when no code matches, the selection and the saved number
            // both end up empty.
            setActivePromo(null)

            val activePromoCodes = promoCodes.map { d ->
                val active = d.number == promoCode
                if (active) {
                    setActivePromo(d)
                }
                if (d.isSelected != active) d.copy(isSelected = active) else d
            }
            promoCodes = activePromoCodes

            scope.launch {
                promoCodesFlow.emit(activePromoCodes)
                activePromoFlow.emit(activePromo)
            }
        }
    }

    /**
     * Compares only the number of the active code.
     */
    fun disablePromoIfActive(promoCode: String) {
        if (activePromo?.number == promoCode) {
            disablePromo()
        }
    }
}
