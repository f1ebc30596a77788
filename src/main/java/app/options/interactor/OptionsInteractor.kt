/*
 * Serves per-city option lists from an in-memory cache filled from two places: a load that
 * concurrent callers share, and a one-time read of the repository's stored cache. The synchronous
 * lookups go through getCityCache and never start a load, so they return empty results until
 * something has filled the cache. loadOptions and fetchOptions suspend and go through
 * loadOptionsImpl, which caches only successful responses.
 */
package app.options.interactor

import app.prefs2.SavedIdsPreferences
import logging.Logger
import app.options.CityOptions
import app.options.CountedType
import app.options.IdSetPair
import app.options.OptionsResponse
import app.options.OptionsResult
import app.options.filter.OptionFilter
import app.taxi.DriverHelpMode
import tariffs2.TariffsInteractor
import options.repository.OptionsRepository
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import tgf.core.options.domain.entity.CountableOptionEntity
import tgf.core.options.domain.entity.OptionEntity

class OptionsInteractor(
        private val repository: OptionsRepository,
        private val tariffsInteractor: TariffsInteractor,
        private val logger: Logger,
        private val prefs: SavedIdsPreferences
) {
    /**
     * Holds the options per city, and every read path checks it first.
     */
    private var cache: CityOptionsCache = CityOptionsCache()
    private val optionsFlow = MutableSharedFlow<IdSetPair>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Pending load per city id; an entry lives only while its request runs.
     */
    private val loadingDeferred = Collections.synchronizedMap(HashMap<Int, Deferred<OptionsResponse>>())
    /**
     * City ids already tried against the repository's stored cache, kept even when that read
     * returned nothing.
     */
    private val loadingCityIds = HashSet<Int>()

    private fun putCityResponse(cityId: Int, response: OptionsResponse) {
        cache.putCityOptions(cityId, response)
    }

    /**
     * Falls back to the stored cache only on a miss. Because fetchCityOptions also writes into
     * cache, a repeat call is served from memory, and a city whose stored read failed stays null.
     */
    private fun getCityCache(cityId: Int): CityOptions? {
        return cache.getCityOptions(cityId) ?: run {
            fetchCityOptions(cityId)?.let {
                CityOptions(cityId, it.options, it.countableOptions)
            }
        }
    }

    // The stored options of a city are read from the repository cache at most once.
    private fun fetchCityOptions(cityId: Int): OptionsResponse? {
        // The city is marked before the read, so a null result is not retried either.
        if (loadingCityIds.contains(cityId)) return null
        loadingCityIds.add(cityId)

        val response = repository.getOptionsFromCache(cityId) ?: run {
            logger.debug("OptionsInteractor", "cache for $cityId is Null")
            return null
        }
        putCityResponse(cityId, response)

        return response
    }

    // Callers asking for the same city share one request.
    private suspend fun loadOptionsImpl(cityId: Int, force: Boolean): OptionsResponse {
        // The lookup and the insert share one lock, so callers arriving together share one request.
        val deferred = synchronized(loadingDeferred) {
            // A call with force set that arrives while a request for the city is pending joins
            // that request, so its own flag is not used.
            loadingDeferred[cityId] ?: scope.async {
                val response = repository.loadOptions(cityId, force)
                // Failed responses go back to the caller but are not cached, so the next call
                // loads again.
                if (response.isSuccess) {
                    putCityResponse(cityId, response)
                }
                response
            }.also { created ->
                loadingDeferred[cityId] = created
                // The deferred is dropped once it completes, so later calls start a new request.
                created.invokeOnCompletion {
                    synchronized(loadingDeferred) {
                        // The identity check keeps a handler from removing an entry that belongs
                        // to a newer request for the same city.
                        if (loadingDeferred[cityId] === created) loadingDeferred.remove(cityId)
                    }
                }
            }
        }
        return deferred.await()
    }

    suspend fun fetchOptions(cityId: Int, forceNetwork: Boolean = false): OptionsResponse {
        return loadOptionsImpl(cityId, forceNetwork)
    }

    fun countOptions(cityId: Int, optionsIds: Set<Int>): Int {
        // Ids {1, 2} against options 1 (5 min), 2 (3 min) and 3 (10 min) give 8; unknown ids add
        // nothing.
        val cityOptions = getCityCache(cityId) ?: return 0

        val list: List<OptionEntity> = cityOptions.options ?: return 0

        var result = 0
        for (entity in list) {
            result += if (optionsIds.contains(entity.id)) entity.addedEtaMinutes else 0
        }

        return result
    }

    fun findCountableOption(optionId: Int, cityId: Int): CountableOptionEntity? {
        val cityOptions = getCityCache(cityId) ?: return null
        val countableList = cityOptions.countableOptions ?: return null
        // Disabled or hidden entries are skipped here regardless of any flag.
        return countableList.firstOrNull {
            it.id == optionId &&
            !it.isDisabled &&
            !it.isHidden &&
            it.cityId == cityId
        }
    }

    fun getOptionIds(): Set<Int> {
        return prefs.getSavedIds()
    }

    fun getOptionsFlow(): Flow<IdSetPair> = optionsFlow

    fun buildMoversOptions(tariffId: Int, cityId: Int): List<CountedType> {
        val list: MutableList<CountedType> = mutableListOf()
        // NO always comes first, and DRIVER_HELP follows only when findOption returns option 95
        // for the city.
        val none = CountedType(0, DriverHelpMode.NO)
        list.add(none)
        val helpOption = findOption(95, cityId)
        if (helpOption != null) {
            val driverHelp = CountedType(0, DriverHelpMode.DRIVER_HELP)
            list.add(driverHelp)
        }
        val tariff = tariffsInteractor.getTariff(tariffId)
        // Elvis binds tighter than the comparison, so a missing tariff counts as zero seats;
        // seatsCount 3 appends UNIVERSAL entries counted 1, 2 and 3.
        if (tariff?.seatsCount ?: 0 > 0) {
            for (i in 1..tariff?.seatsCount!!) {
                val type = CountedType(i, DriverHelpMode.UNIVERSAL)
                list.add(type)
            }
        }
        return list
    }

    fun isOptionEnable(cityId: Int, optionId: Int): Boolean = findOption(optionId, cityId) != null

    /**
     * With skipHidden false, disabled and hidden entries match too.
     */
    fun findOption(optionId: Int, cityId: Int, skipHidden: Boolean = true): OptionEntity? {
        val cityOptions = getCityCache(cityId) ?: return null
        val list = cityOptions.allOptions ?: return null
        return list.firstOrNull {
            it.id == optionId &&
            it.cityId == cityId &&
            (!skipHidden || (!it.isDisabled && !it.isHidden))
        }
    }

    fun filterOptions(optionIds: Collection<Int>, cityId: Int): List<OptionEntity> {
        val cityOptions = getCityCache(cityId) ?: return emptyList()
        val list = cityOptions.options ?: return emptyList()
        // Keeps the cached order of options, not the order of optionIds.
        return list.filter { it.cityId == cityId && it.id in optionIds }
    }

    suspend fun loadOptions(cityId: Int, withCountable: Boolean = false, includeOptionIds: Set<Int>? = null): OptionsResult {
        // Reads the in-memory cache directly, so it skips the stored-cache fallback that the
        // synchronous lookups use.
        val cityOptions: CityOptions? = cache.getCityOptions(cityId)
        if (cityOptions != null) {
            val response = OptionFilter.filterWrapperOptions(cityId, cityOptions, withCountable, includeOptionIds)
            return OptionsResult.Loaded(response)
        }
        val response = loadOptionsImpl(cityId, false)
        if (response.isSuccess) {
            val optionsWrapper =
                OptionFilter.filterResponseOptions(cityId, response, withCountable, includeOptionIds)
            return OptionsResult.Loaded(optionsWrapper)
        }
        return OptionsResult.Empty()
    }

    fun hasOption(cityId: Int, optionId: Int): Boolean {
        val cityOptions = getCityCache(cityId) ?: return false
        val list: List<OptionEntity> = cityOptions.allOptions ?: return false
        // Unlike findOption, the entry's own cityId is not compared here.
        return list.any { it.id == optionId && !it.isDisabled && !it.isHidden }
    }

    private class CityOptionsCache {
        private val cityOptions: MutableMap<Int, CityOptions> = Collections.synchronizedMap(HashMap())

        fun getCityOptions(cityId: Int): CityOptions? {
            synchronized(cityOptions) {
                return cityOptions[cityId]
            }
        }

        /**
         * Replaces any earlier entry for the city with the response's lists.
         */
        fun putCityOptions(cityId: Int, response: OptionsResponse) {
            synchronized(cityOptions) {
                cityOptions[cityId] = CityOptions(cityId, response.options, response.countableOptions)
            }
        }
    }

    private companion object
}
