/*
 * Keeps the user's promo codes and the one selected for orders, and publishes both through state
 * flows. Adds and list loads run as shared coroutine jobs, so concurrent callers await one request
 * rather than starting duplicates. A successful non-refill add marks the cache stale, which sends
 * the next list fetch to the network. The list, the selected promo and the sync flags live in the
 * companion object, so every instance reads and writes the same copy. The selected code is saved
 * through the injected cache so that restore can reselect it later.
 */
package interactor

import app.family.PersonalAccountInteractor
import filter.isApplicable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import wd0.PromoAddResponse
import wd0.PromoCodeListResponse
import wd0.PromoCodeResult
import result.ResultStatus
import app.di.root.PromoRepository
import network.result.StatusResult
import app.context.factory.PhoneNumberCache
import tgf.core.constants.TGFService
import tgf.core.promo.domain.entity.Absolute
import tgf.core.promo.domain.entity.PromoCodeEntity
import app.order.type.PromoType

class PromoInteractor(
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val repository: PromoRepository,
    private val prefs: PhoneNumberCache
) {
    /**
     * The SupervisorJob keeps a failed add or load from cancelling the other jobs in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val promoListState = MutableStateFlow<List<PromoCodeEntity>>(emptyList())
    val promoListFlow: StateFlow<List<PromoCodeEntity>> = promoListState
    private val activePromoState = MutableStateFlow<PromoCodeEntity?>(null)
    val activePromoFlow: StateFlow<PromoCodeEntity?> = activePromoState

    // Running requests are shared so that concurrent callers await the same result
    private var promocodesDeferred: Deferred<PromoCodeListResponse>? = null
    private var addPromoDeferred: Deferred<PromoAddResponse>? = null
    private var addPromoCode: String? = null

    /**
     * These fields are shared by every PromoInteractor instance, while each instance has its own
     * flows and pending jobs.
     */
    private companion object {
        private var synced = false
        private var promoList: List<PromoCodeEntity> = ArrayList()
        private var allPromos: List<PromoCodeEntity> = ArrayList()
        private var activePromo: PromoCodeEntity? = null
        // Forces the next fetch to go to the network
        private var stale = false
    }

    /**
     * A running add is reused only for the same code; an add for another code starts a new job and
     * replaces the stored one.
     */
    suspend fun add(code: String): PromoAddResponse =
        addPromoDeferred?.takeIf { it.isActive && addPromoCode == code }?.await()
            ?: scope.async {
                val addResponse = repository.addPromocode(code)
                if (addResponse.isSuccess) {
                    if (addResponse.promoType == PromoType.REFILL_ACCOUNT_BALANCE) {
                        // A refill of zero or less leaves the account alone; a positive one asks
                        // it to refresh after 2000 ms.
                        if (addResponse.refillAmount > 0) {
                            personalAccountInteractor.refreshDelay(2000L, true)
                        }
                    } else {
                        // A non-refill promo changes the server list, so the cache must not be
                        // served until the next successful load.
                        stale = true
                    }
                }
                addResponse
            }.also {
                addPromoDeferred = it
                addPromoCode = code
            }.await()

    /**
     * The returned entity is null when the add fails or when the list reload fails; for a refill
     * it is built locally, not looked up.
     */
    suspend fun addAndGet(number: String): PromoCodeResult =
        add(number).let { addResponse ->
            if (!addResponse.isSuccess) {
                PromoCodeResult(addResponse, null)
            } else if (addResponse.promoType == PromoType.REFILL_ACCOUNT_BALANCE) {
                PromoCodeResult(addResponse, createRefillPromo(number, addResponse.promoType, addResponse.refillAmount))
            } else {
                // A list load that is already running may have started before the add, so it is
                // awaited and a new load follows; only its success is checked before looking the
                // code up.
                promocodesDeferred?.takeIf { it.isActive }?.await()
                val isSuccess = fetchPromocodes(forceNetwork = true).isSuccess
                if (isSuccess) {
                    PromoCodeResult(addResponse, findPromo(number))
                } else {
                    stale = true
                    PromoCodeResult(addResponse, null)
                }
            }
        }

    /**
     * The refill entity has an empty id and active = false, so it never matches list lookups by
     * id. Its only value is the absolute refill amount.
     */
    private fun createRefillPromo(
        code: String,
        promoType: PromoType,
        refillAccountAmount: Int
    ) = PromoCodeEntity(
        id = "",
        promoNumber = code,
        description = "",
        promoType = promoType,
        value = Absolute(refillAccountAmount),
        percent = null,
        active = false,
        expirationDate = null,
        prolongCount = null,
        orderTypes = null,
        cityIds = null,
        serviceIds = emptyList(),
        tariffIds = emptyList(),
        tariffIdsForService = emptySet(),
        tariffIdsForAirport = emptySet(),
        tariffIdsForLongDistance = emptySet(),
        tariffIdsForLongDistanceAirport = emptySet(),
        tariffIdsForLongDistanceTimed = emptySet(),
        selected = false,
        startDay = 0,
        days = 0
    )

    /**
     * The list and the fields change at once, but the flows are emitted later on the IO scope.
     */
    fun disablePromo() {
        updateActivePromo(null)
        val list = promoList.map { if (it.selected) it.copy(selected = false) else it }
        promoList = list
        scope.launch {
            promoListState.emit(list)
            activePromoState.emit(activePromo)
        }
    }

    /**
     * Only a successful response is filtered by city, service and tariffs; a failed one is
     * returned unchanged.
     */
    suspend fun getPromocodes(
        cityId: Int, service: TGFService?, tariffIds: Set<Int>?, forceNetwork: Boolean
    ): PromoCodeListResponse = fetchPromocodes(forceNetwork).let {
        if (it.isSuccess) {
            PromoCodeListResponse(
                it.status, it.error,
                it.promoCodes.filter { promo -> promo.isApplicable(cityId, service, tariffIds) }
            )
        } else {
            it
        }
    }

    /**
     * The cache is served only when a load has succeeded, the list is not stale and no network
     * load is forced. Otherwise the caller joins any running load or starts a new one.
     */
    suspend fun fetchPromocodes(forceNetwork: Boolean = false): PromoCodeListResponse =
        if (synced && !forceNetwork && !stale) {
            PromoCodeListResponse(ResultStatus.OK, null, promoList)
        } else {
            promocodesDeferred?.takeIf { it.isActive }?.await() ?: scope.async {
                // A failed load keeps the old list and flags, so a stale cache stays stale.
                repository.loadPromocodes().also { if (it.isSuccess) {
                        stale = false
                        storePromocodes(it)
                }}
            }.also {
                promocodesDeferred = it
            }.await()
        }

    fun findPromo(number: String) = promoList.find { it.promoNumber == number }

    /**
     * Clearing synced makes the next fetch load from the network.
     */
    suspend fun processLogout() {
        synced = false
        promoList = emptyList()
        promoListState.emit(promoList)
        updateActivePromo(null)
        activePromoState.emit(activePromo)
        prefs.clear()
    }

    fun promoExpired(expiredPromoId: String) {
        if (activePromo?.id == expiredPromoId) {
            disablePromo()
        }
        // The expired promo leaves the list even when it was not the selected one.
        val list = promoList.filterNot { it.id == expiredPromoId }
        promoList = list
        scope.launch {
            promoListState.emit(list)
        }
    }

    /**
     * A null or empty saved code returns success without any load. Otherwise the fetch result is
     * returned, and the code is reselected only if it is still in the list.
     */
    suspend fun restore(): StatusResult = prefs.phoneNumber.takeIf { !it.isNullOrEmpty() }?.let { savedSelectedCode ->
        fetchPromocodes().also {
            if (it.isSuccess && findPromo(savedSelectedCode) != null) {
                setPromoCodeActive(savedSelectedCode)
            }
        }
    } ?: StatusResult.success()

    /**
     * When the code matches no entry, the selected promo ends up null and every entry is
     * unselected. If two entries share the code, both are marked selected, but the first stays
     * active.
     */
    fun setPromoCodeActive(promoCode: String) {
        if (activePromo?.promoNumber != promoCode) {
            updateActivePromo(null)
            val list = promoList.map { promo ->
                (promo.promoNumber == promoCode).let {
                    if (it) {
                        updateActivePromo(promo)
                    }
                    if (promo.selected != it) promo.copy(selected = it) else promo
                }
            }
            promoList = list
            scope.launch {
                promoListState.emit(list)
                activePromoState.emit(activePromo)
            }
        }
    }

    fun removeIfActive(promoCode: String) {
        if (activePromo?.promoNumber == promoCode) {
            disablePromo()
        }
    }

    /**
     * The check compares promo numbers, so an entity with the same number does not replace the
     * stored one or rewrite prefs.
     */
    private fun updateActivePromo(activePromo: PromoCodeEntity?) {
        if (PromoInteractor.activePromo?.promoNumber != activePromo?.promoNumber) {
            PromoInteractor.activePromo = activePromo
            savePromoToPrefs(activePromo)
        }
    }

    private fun savePromoToPrefs(activePromo: PromoCodeEntity?) {
        if (activePromo != null) {
            prefs.setPhoneNumber(activePromo.promoNumber)
        } else {
            prefs.clearPhoneNumber()
        }
    }

    private suspend fun storePromocodes(response: PromoCodeListResponse) {
        synced = true
        // Inactive codes are dropped, so findPromo and selection never see them.
        allPromos = response.promoCodes.filter { it.active }.toList()
        promoList = allPromos
        promoListState.emit(promoList)
    }
}
