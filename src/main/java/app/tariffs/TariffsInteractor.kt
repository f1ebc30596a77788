package app.tariffs

import app.android.extensions.containsAnyOf
import app.di.context.TariffPreferences
import app.log.TaggedLogger
import app.store.TariffsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import network.result.StatusResult
import tariff.rules.TariffIdRules
import tariff.source.TariffSelectionSource
import tariff.state.TariffListState
import tgf.core.constants.TGFService
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TariffCategory
import tgf.core.tariffs.domain.entity.ForwardedTariffEntity
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity
import tgf.core.tariffs.domain.entity.TariffEntity
import java.util.Collections
import java.util.SortedMap
import java.util.SortedSet

/**
 * Business logic layer for tariffs.
 *
 * Provides:
 * - Lazy data loading and caching
 * - Tariff filtering and categorization
 * - Default tariff selection logic
 * - Tariff replacement rules
 * - Required option validation
 * - Observable refresh events
 *
 * @see TariffsRepository for data access
 * @see TariffSelectionSource for tariff selection rules
 * @see TariffListState for tariff data model
 */
class TariffsInteractor(
    private val repository: TariffsRepository,
    private val rules: TariffSelectionSource,
    private val prefs: TariffPreferences,
    private val logger: TaggedLogger,
) {

    @Volatile
    private var loaded = false
    private var fromCache = false
    private var fetching = false
    private var loadJob: Deferred<StatusResult>? = null
    private var highestRank = 0
    private var loadedCityId = -1
    private var tariffs: List<TariffEntity> = emptyList()
    private var tariffsById: Map<Int, TariffEntity> = emptyMap()
    private var tariffNames: Map<Int, String> = emptyMap()
    private var tariffCityIds: SortedMap<Int, Int> = sortedMapOf()
    private var cityId = -1
    private var tariffRanks: Map<Int, Int> = HashMap()
    private var availableTariffIds: List<Int> = emptyList()
    private var servicesByTariffId: HashMap<Int, TGFService> = HashMap()
    private var serviceGroups: Set<TGFServiceGroup> = HashSet()
    private var idSetsById: MutableMap<Int, HashSet<Int>> = Collections.synchronizedMap(HashMap())
    private var replacementRules: MutableMap<Int, List<ReplaceRule>> = Collections.synchronizedMap(HashMap())
    private var extraIdSetsById: MutableMap<Int, HashSet<Int>> = Collections.synchronizedMap(HashMap())
    private var defaultTariffIds: List<Int> = emptyList()
    private var categories: List<TariffCategory> = emptyList()
    /**
     * SupervisorJob keeps one failed launch from cancelling the other jobs on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val refreshEventFlow = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * `true` when tariffs have been successfully loaded.
     * Triggers lazy loading if accessed before initialization.
     */
    val isLoaded: Boolean
        get() {
            if (!loaded) {
                ensureLoaded()
            }
            return loaded
        }

    fun isAllowed(tariffId: Int): Boolean = TariffIdRules.isCourierTariff(tariffId, this)

    fun isSupported(tariffId: Int): Boolean = TariffIdRules.isSpecialTariffId(tariffId)

    /**
     * Checks if all required options for a tariff are selected.
     *
     * @param tariffId Tariff to check
     * @param selectedOptionIds Currently selected option IDs
     * @return `true` if any required options are missing
     */
    fun hasMissingOptions(tariffId: Int, selectedOptionIds: Set<Int>): Boolean {
        if (!loaded) ensureLoaded()
        val optionIds = getOptionIds(tariffId)
        // A tariff with no required options never reports missing ones. Otherwise any one selected
        // required option is enough.
        return optionIds.isNotEmpty() && !selectedOptionIds.containsAnyOf(optionIds)
    }

    /** Emits after tariff data has been applied. */
    val refreshEvents: Flow<Unit>
        get() = refreshEventFlow

    /** Resets loaded state, forcing reload on next access, and clears stored preferences. */
    fun reset() {
        // Only the flag is reset; the previously applied maps stay readable until new data
        // replaces them.
        loaded = false
        prefs.clear()
    }

    /** Saves user's selected fastest tariff IDs. */
    fun saveFastestTariffIds(tariffIds: Set<Int>) {
        // Writes run on the IO scope without waiting, so an immediate read may not see them yet.
        scope.launch { prefs.setTariffIds(tariffIds) }
    }

    private fun ensureLoaded() {
        // Guards against reapplying the cache on every getter call. When the cache is empty,
        // fetching stays true, so later calls return here until a network load resets it in
        // applyData.
        if (loaded || fetching) return
        fetching = true
        val cached = repository.cachedTariffs
        if (cached == null) {
            logger.verbose("Tariffs", "cache is Null")
            return
        }
        applyData(cached, repository.cityId, fromInternalCache = true)
    }

    private fun applyData(
        response: TariffListState,
        cityId: Int,
        fromInternalCache: Boolean = false,
    ) {
        // fetching is cleared only by network data; cache-applied data keeps it set so
        // ensureLoaded does not apply the cache again.
        if(!fromInternalCache) {
            fetching = false
        }
        this.loadedCityId = cityId
        fromCache = fromInternalCache

        cacheVersion = response.carClassesVersion

        val activeCityId = cityId
        // Hidden-service tariffs are excluded from every derived map.
        this.tariffs = response.allTariffs.filter { it.service != TGFService.HIDDEN }

        val promoIds = mutableListOf<TariffEntity>()
        val uniqueCategories = HashSet<TariffCategory>()
        val promoNames = HashMap(response.tariffNames)
        val cityIdMap = sortedMapOf<Int, Int>()
        val serviceMap = HashMap<Int, TGFService>()
        val rankMap = HashMap<Int, Int>()

        for (tariff in this.tariffs) {
            // Only tariffs of the active city, plus forwarded and reference tariffs, become
            // addressable by ID and contribute categories, names and city IDs. Services and ranks
            // are recorded for every non-hidden tariff.
            if (tariff.cityId == activeCityId ||
                tariff is ForwardedTariffEntity ||
                tariff is ReferenceTariffEntity
            ) {
                promoIds.add(tariff)
                tariff.category?.let { uniqueCategories.add(it) }
                // Reference tariffs override the name from the response's name map.
                if (tariff is ReferenceTariffEntity) {
                    promoNames[tariff.id] = tariff.name
                }
                cityIdMap[tariff.id] = tariff.cityId
            }
            serviceMap[tariff.id] = tariff.service
            rankMap[tariff.id] = tariff.resolvedImageId
        }

        tariffsById = promoIds.associateBy { it.id }
        categories = uniqueCategories.toList().sortedWith { first, second ->
            rules.compareCategories(first, second)
        }
        tariffNames = promoNames
        tariffCityIds = cityIdMap
        this.cityId = response.defaultClassId
        servicesByTariffId = serviceMap
        serviceGroups = serviceMap.values.mapNotNull { it.group }.toSet()
        defaultTariffIds = response.shortListTariffIds
        tariffRanks = rankMap
        // Zero when no tariff passed the city filter.
        highestRank = promoIds.maxByOrNull { it.seatsCount }?.seatsCount ?: 0
        // Keeps only fastest-tariff IDs that are present among the tariffs kept for this city.
        availableTariffIds = response.availableFastestTariffIds.filter { availableId ->
            promoIds.any { it.id == availableId }
        }
        loaded = true

        // The flow buffers one event and drops older ones, so emit never suspends and a burst of
        // applies yields at least the latest event.
        scope.launch {
            refreshEventFlow.emit(Unit)
        }

        logger.verbose("Tariffs", "init, ${describeState()}")
    }

    /**
     * Loads tariffs from the repository and caches the result.
     *
     * If data for the current city is already loaded (not from the internal cache),
     * returns immediately. Calls made while a request is active share that request.
     */
    suspend fun loadTariffs(force: Boolean = false): StatusResult {
        // Returns at once only for data fetched from the network for the city that is current now;
        // cache-applied data or a city change falls through to a fetch.
        if (loaded && !fromCache && loadedCityId == repository.cityId)
            return StatusResult.success()

        // An active request is awaited instead of starting another; once it has finished, the next
        // call starts a new one, so callers that arrive later never get a stale completed result.
        return loadJob?.takeIf { it.isActive }?.await()
            ?: scope.async {
                // The city is read once, before the fetch, so the data is recorded under the city
                // it was requested for even if the repository city changes while the fetch runs.
                val requestedCityId = repository.cityId
                val response = repository.fetchTariffs(
                    requestedCityId,
                    fullData = true,
                    isForce = force
                )
                // A response without data is returned to the caller but leaves the current state
                // untouched.
                if (response.hasData()) {
                    applyData(
                        response = response,
                        cityId = requestedCityId,
                        fromInternalCache = false,
                    )
                }
                response
            }.also { loadJob = it }.await()
    }

    /** Human-readable state description for debugging. */
    fun describeState(): String {
        // The fromCache label prints whether the applied data came from the internal cache.
        return "categories:${getCategories().joinToString(", ")}" +
                ", tariffs:${getTariffs(includeReferences = false).joinToString(", ") { it.id.toString() }}" +
                ", fromCache:${fromCache}"
    }

    /**
     * Finds the default tariff for given category and service group.
     *
     * Priority:
     * 1. User's last selected tariff (if highlighted)
     * 2. City's default tariff
     * 3. First favorite tariff
     * 4. Lowest order-by tariff in category
     * 5. Lowest order-by tariff in service group
     *
     * @param category Tariff category to match
     * @param group Service group to match
     * @return Default tariff or `null` if none found
     */
    fun findDefaultTariff(
        category: TariffCategory?,
        group: TGFServiceGroup,
    ): TariffEntity? {
        if (!loaded) ensureLoaded()
        val lastSelectedId = prefs.lastSelectedTariffId
        // Falls back to the rule source's IDs when the city supplies no short list. Only the first
        // ID is used as the favourite.
        val favoriteIds = defaultTariffIds.ifEmpty {
            rules.tariffIds
        }
        var lastUsed: TariffEntity? = null
        var city: TariffEntity? = null
        var fav: TariffEntity? = null
        var categoryFallback: TariffEntity? = null
        var groupFallback: TariffEntity? = null

        // One pass fills every candidate. For equal orderBy the earlier tariff wins, because
        // replacement needs a strictly smaller value. Only tariffs held in tariffsById are
        // considered.
        for (tariff in tariffsById.values) {
            if (tariff.id == lastSelectedId) lastUsed = tariff
            if (tariff.id == cityId) city = tariff
            if (favoriteIds.isNotEmpty() && tariff.id == favoriteIds.first()) fav = tariff

            // Tariff 2000000 is never picked as a category or group fallback.
            if ((categoryFallback == null || categoryFallback.orderBy > tariff.orderBy) &&
                category != null && tariff.category == category && tariff.id != 2000000
            ) {
                categoryFallback = tariff
            }

            if ((groupFallback == null || groupFallback.orderBy > tariff.orderBy)
                && tariff.service.group === group && tariff.id != 2000000
            ) {
                groupFallback = tariff
            }
        }
        // The last-used tariff counts only while the rules report a highlighted selection;
        // otherwise the city default is next.
        return lastUsed?.takeIf { rules.isHighlighted } ?: city ?: fav
        ?: categoryFallback ?: groupFallback
    }

    /** Default tariff IDs for current city. */
    fun getDefaultTariffIds(): List<Int> {
        if (!loaded) ensureLoaded()
        return defaultTariffIds
    }

    /**
     * Stores [defaultId] as the last selected tariff when [rules] selection is highlighted;
     * otherwise clears the stored value.
     *
     * No-op for tariff 2000000, unknown tariffs and tariffs the rules don't allow.
     *
     * @param defaultId Tariff ID to store
     */
    fun updateDefaultTariff(defaultId: Int) {
        // With no highlighted selection, the stored last tariff is reset to -1 instead of being
        // kept.
        if (!rules.isHighlighted) {
            // The preference write is launched asynchronously and this method returns at once.
            scope.launch { prefs.setLastTariffId(-1) }
            return
        }

        // Unknown IDs are ignored silently because getTariff returns null.
        getTariff(defaultId)?.let { tariff ->
            if (defaultId != 2000000 && rules.isTariffSelectable(tariff)) {
                scope.launch { prefs.setLastTariffId(defaultId)}
            }
        }
    }

    /** City IDs of the loaded tariffs. */
    val cityIds: SortedSet<Int>
        get() {
            if (!loaded) ensureLoaded()
            // Duplicate city IDs collapse into one entry.
            return tariffCityIds.values.toSortedSet()
        }

    /** Available tariff categories for current city. */
    fun getCategories(): List<TariffCategory> {
        if (!loaded) ensureLoaded()
        return categories
    }

    /** Get available tariff IDs for fastest option. */
    fun getAvailableTariffIds(): List<Int> {
        if (!loaded) ensureLoaded()
        return availableTariffIds
    }

    /** Saved fastest tariff IDs that are still available, sorted. */
    fun getSavedFastestTariffIds(): Set<Int> {
        val availableIds = getAvailableTariffIds()
        // Saved IDs no longer offered for fastest selection are dropped. An empty available list
        // therefore yields an empty set.
        return prefs.getTariffIds().filter { availableIds.contains(it) }.toSortedSet()
    }

    /**
     * Gets the service of the tariff with the given ID.
     * Returns null if not found.
     */
    fun getService(tariffId: Int): TGFService? {
        if (!loaded) ensureLoaded()
        return servicesByTariffId[tariffId]
    }

    /** Service groups available in current city. */
    fun getServiceGroups(): Set<TGFServiceGroup> {
        if (!loaded) ensureLoaded()
        return serviceGroups
    }

    /**
     * Returns tariffs for the given category, optionally filtered and sorted.
     *
     * @param category Category to match
     * @param includeReferences If false, excludes [ReferenceTariffEntity]
     * @param sortComparator Optional sort order
     * @see getTariffs for full control
     */
    fun getTariffsByCategory(
        category: TariffCategory,
        includeReferences: Boolean = false,
        sortComparator: Comparator<TariffEntity>? = null,
    ): List<TariffEntity> {
        val categoryTariffs = getTariffs(includeReferences)
            .filter { it.category == category }
        return sortComparator?.let { categoryTariffs.sortedWith(it) } ?: categoryTariffs
    }

    /**
     * Gets tariff entity by ID.
     * Returns null if not found.
     */
    fun getTariff(tariffId: Int): TariffEntity? {
        if (!loaded) ensureLoaded()
        return tariffsById[tariffId]
    }

    fun getRank(tariffId: Int): Int? {
        if (!loaded) ensureLoaded()
        return this.tariffRanks[tariffId]
    }

    /** Required option IDs for tariff. */
    fun getOptionIds(tariffId: Int): Set<Int> {
        if (!loaded) ensureLoaded()
        return getTariff(tariffId)?.requiredOptionsIds?.toSet() ?: emptySet()
    }

    /**
     * Returns loaded tariffs sorted by order, with optional service filter and reference exclusion.
     *
     * @param includeReferences If false, excludes [ReferenceTariffEntity]
     * @param filterService Optional service type filter
     * @see getTariffsByCategory for category-based queries
     */
    fun getTariffs(
        includeReferences: Boolean = false,
        filterService: TGFService? = null,
    ): List<TariffEntity> {
        if (!loaded) ensureLoaded()
        // Sorted on every call, so callers get a new list each time.
        return tariffsById.values.filter {
            (includeReferences || it !is ReferenceTariffEntity) &&
                    (filterService == null || it.service == filterService)
        }.sortedBy { it.orderBy }
    }

    /** Tariff 2000000 takes its name from [rules]. */
    fun getTariffName(tariffId: Int): String? = when {
        (tariffId == 2000000) -> rules.title
        else -> {
            if (!loaded) ensureLoaded()
            tariffNames[tariffId]
        }
    }

    /**
     * `true` if a replacement rule of [replaceToTariffId] covers [tariffId] and its city.
     *
     * @param tariffId Tariff to check
     * @param replaceToTariffId Tariff whose rules are checked
     */
    fun hasReplacementRule(tariffId: Int, replaceToTariffId: Int): Boolean {
        if (!loaded) ensureLoaded()
        // A tariff absent from the city map, for example one from another city, never matches a
        // rule.
        val cityId = tariffCityIds[tariffId]
        // The rule must list both the tariff and that tariff's city ID among its group IDs.
        return cityId != null && replacementRules[replaceToTariffId]?.any {
            it.tariffIds.contains(tariffId) && it.groupIds.contains(cityId)
        } == true
    }

    /**
     * `true` if any of the specified tariffs can be replaced by [replaceToTariffId].
     *
     * @param tariffIds Set of tariff IDs to check
     * @param replaceToTariffId Tariff whose rules are checked
     * @see hasReplacementRule for a single tariff
     */
    fun canReplaceAny(tariffIds: Set<Int>, replaceToTariffId: Int): Boolean =
        tariffIds.isNotEmpty() && tariffIds.any { hasReplacementRule(it, replaceToTariffId) }

    private class ReplaceRule(
        val groupIds: List<Int>,
        val tariffIds: List<Int>,
    )

    companion object {
        /** Car classes version of the last applied data. */
        private var cacheVersion: Int = 5
    }
}
