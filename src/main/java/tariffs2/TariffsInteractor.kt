package tariffs2

import app.orders.TariffsRepository
import core.result.BaseResult
import network.result.ResultStatus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import logging.Logger
import tariff.list2.TariffListState
import tariff.prefs.TariffPreferences
import tariff.rules.TariffRules
import tgf.core.constants.TGFService
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TariffCategory
import tgf.core.tariffs.domain.entity.ForwardedTariffEntity
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity
import tgf.core.tariffs.domain.entity.TariffEntity

/**
 * The tariffs of the current city: loads them through [repository] (the cached list first), keeps
 * the fastest ("elte ra") tariff ids and the last used tariff, and answers the order screens.
 */
class TariffsInteractor(
    private val repository: TariffsRepository,
    private val rules: TariffRules,
    private val prefs: TariffPreferences,
    private val logger: Logger,
) {

    @Volatile
    private var loaded = false
    private var loadedCityId = -1
    private var allTariffs: List<TariffEntity> = emptyList()
    private var tariffsById: Map<Int, TariffEntity> = emptyMap()
    private var tariffNames: Map<Int, String> = emptyMap()
    private var defaultTariffId = -1
    private var shortListIds: List<Int> = emptyList()
    private var fastestIds: List<Int> = emptyList()

    private val changes = MutableSharedFlow<Unit>(replay = 1)

    /** Emits each time a new list is applied. */
    val tariffsChanges: SharedFlow<Unit> get() = changes

    /** The tariffs of the city (forwarded and reference ones included) by their order. */
    val tariffs: List<TariffEntity>
        get() = ensureLoaded().tariffsById.values.sortedBy { it.orderBy }

    val tariffIds: List<Int> get() = tariffs.map { it.id }

    /** The tariff ids that the fastest tariff (id [FASTEST_TARIFF_ID]) stands for. */
    val fastestTariffIds: List<Int> get() = ensureLoaded().fastestIds

    fun isLoaded(): Boolean = ensureLoaded().loaded

    /** Loads the list of [cityId] unless it is loaded already; [force] skips the cache. */
    suspend fun loadTariffs(cityId: Int, force: Boolean = false): BaseResult {
        if (loaded && !force && loadedCityId == cityId) return BaseResult(ResultStatus.OK, null)
        val response = repository.getTariffs(cityId, shortListRequired = true, forceNetwork = force)
        if (response.isOk) apply(response, cityId)
        logger.log(TAG, "load city $cityId: $response")
        return response
    }

    fun describe(): String =
        "city:$loadedCityId, tariffs:${tariffIds.joinToString(",")}, fastest:${fastestTariffIds.joinToString(",")}"

    fun getTariff(tariffId: Int): TariffEntity? = ensureLoaded().tariffsById[tariffId]

    fun findTariff(tariffId: Int): TariffEntity? = getTariff(tariffId)

    fun getTariffById(tariffId: Int): TariffEntity? = getTariff(tariffId)

    /** The fastest tariff is named by the rules; the others by the server's names. */
    fun getTariffName(tariffId: Int): String? =
        if (tariffId == FASTEST_TARIFF_ID) rules.getFastestTariffName() else ensureLoaded().tariffNames[tariffId]

    fun getService(tariffId: Int): TGFService? = getTariff(tariffId)?.service

    fun getServiceGroups(): Set<TGFServiceGroup> = tariffs.map { it.service.group }.toSet()

    /** The image group of the tariff (car icons pick their layer by it); 0 for an unknown tariff. */
    fun getTariffType(tariffId: Int): Int = getTariff(tariffId)?.resolveImgId() ?: 0

    /** All loaded tariff ids, of other cities too. */
    fun getAllTariffIds(): List<Int> = ensureLoaded().allTariffs.map { it.id }

    fun getTariffCityIds(): Set<Int> = tariffs.map { it.cityId }.toSet()

    fun isFastestTariff(tariffId: Int): Boolean = tariffId == FASTEST_TARIFF_ID

    fun isSpecialTariff(tariffId: Int): Boolean = tariffId == FASTEST_TARIFF_ID

    fun isDeliveryTariff(tariffId: Int): Boolean =
        getTariff(tariffId)?.let { it.service.group == TGFServiceGroup.COURIER || it.category == TariffCategory.COURIER } ?: false

    /** Intercity tariffs are booked ahead and take no extra stops. */
    fun isScheduledTariff(tariffId: Int): Boolean = getTariff(tariffId)?.category == TariffCategory.INTERCITY

    fun availableFastestTariffIds(): List<Int> = fastestTariffIds

    /** The fastest ids the user chose last, while still offered; all offered ids when none is. */
    fun defaultFastestTariffIds(): Set<Int> {
        val available = fastestTariffIds
        val saved = prefs.getTariffIds().filter { it in available }
        return (saved.ifEmpty { available }).toSortedSet()
    }

    fun saveFastestTariffIds(tariffIds: Set<Int>) = prefs.setTariffIds(tariffIds)

    /** Only the flag is reset; the applied maps stay readable until new data replaces them. */
    fun reset() {
        loaded = false
        prefs.reset()
    }

    fun saveLastUsedTariff(tariffId: Int) {
        if (getTariff(tariffId) != null) prefs.lastTariffId = tariffId
    }

    /** The server's short list: these tariffs go first, in this order. */
    fun orderedTariffIds(): List<Int> = ensureLoaded().shortListIds

    fun getTariffsOrder(): List<Int> = orderedTariffIds()

    fun getRequiredOptionIds(tariffId: Int): Set<Int> = getTariff(tariffId)?.requiredOptionsIds ?: emptySet()

    /** True when the tariff requires options and none of them is selected. */
    fun hasUnselectedRequiredOptions(tariffId: Int, selectedOptionIds: Collection<Int>): Boolean {
        val required = getRequiredOptionIds(tariffId)
        return required.isNotEmpty() && required.none { it in selectedOptionIds }
    }

    fun isSameOptionsSelected(tariffId: Int, selectedOptionIds: Collection<Int>): Boolean =
        getRequiredOptionIds(tariffId) == selectedOptionIds.toSet()

    fun getAvailableTariffCategories(): Set<TariffCategory> = tariffs.mapNotNull { it.category }.toSet()

    /** The categories that have a tariff, in the rules' order. */
    fun getVisibleCategories(): List<TariffCategory> =
        getAvailableTariffCategories().sortedWith { first, second -> rules.compareCategories(first, second) }

    fun getTariffs(
        includeReferences: Boolean = false,
        service: TGFService? = null,
        comparator: Comparator<TariffEntity>? = null,
    ): List<TariffEntity> {
        val list = tariffs.filter {
            (includeReferences || it !is ReferenceTariffEntity) && (service == null || it.service == service)
        }
        return comparator?.let { list.sortedWith(it) } ?: list
    }

    fun getCategoryTariffs(
        category: TariffCategory,
        includeReferences: Boolean = false,
        comparator: Comparator<TariffEntity>? = null,
    ): List<TariffEntity> = getTariffs(includeReferences, comparator = comparator).filter { it.category == category }

    /** A tariff may stand in for [tariffId] when both are of one service group and one city. */
    fun canReplaceTariff(tariffId: Int, replaceToTariffId: Int): Boolean {
        val from = getTariff(tariffId) ?: return false
        val to = getTariff(replaceToTariffId) ?: return false
        return from.service.group == to.service.group && from.cityId == to.cityId
    }

    fun canReplaceTariffs(tariffIds: Collection<Int>, replaceToTariffId: Int): Boolean =
        tariffIds.isNotEmpty() && tariffIds.all { canReplaceTariff(it, replaceToTariffId) }

    /**
     * The tariff to select: the last used one, else the city's default, else the first of the short
     * list, else the first tariff of [category], else [tariffId].
     */
    fun findDefaultTariff(tariffId: Int, category: TariffCategory?): TariffEntity? {
        ensureLoaded()
        return getTariff(prefs.lastTariffId)
            ?: getTariff(defaultTariffId)
            ?: shortListIds.firstNotNullOfOrNull { getTariff(it) }
            ?: category?.let { getCategoryTariffs(it).firstOrNull() }
            ?: getTariff(tariffId)
    }

    private fun ensureLoaded(): TariffsInteractor {
        if (!loaded) repository.getCachedTariffs()?.takeIf { it.isOk }?.let { apply(it, loadedCityId) }
        return this
    }

    private fun apply(response: TariffListState, cityId: Int) {
        loadedCityId = cityId
        val visible = response.allTariffs.filter { it.service != TGFService.HIDDEN }
        allTariffs = visible
        val cityTariffs = visible.filter {
            cityId == -1 || it.cityId == cityId || it is ForwardedTariffEntity || it is ReferenceTariffEntity
        }
        tariffsById = cityTariffs.associateBy { it.id }
        tariffNames = response.tariffNames + cityTariffs.filterIsInstance<ReferenceTariffEntity>().associate { it.id to it.name }
        defaultTariffId = response.defaultClassId
        shortListIds = response.shortListTariffIds
        fastestIds = response.availableFastestTariffIds.filter { it in tariffsById }
        loaded = true
        changes.tryEmit(Unit)
    }

    companion object {
        /** The fastest tariff, made by the parser from the cheapest of the fastest ids. */
        const val FASTEST_TARIFF_ID = 2_000_000
        private const val TAG = "TariffsInteractor"
    }
}
