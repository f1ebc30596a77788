/*
 * Keeps per-city settings (city info, option names, cashback rules, flags, order configs and a
 * version string) in caches that live in the companion object, so every instance reads and writes
 * the same data. The synchronous getters fill those caches lazily from the repository's stored
 * copy on first use. getSettings and reloadSettings fetch from the repository through one shared
 * deferred, so concurrent callers await the same request. applySettings is the single place that
 * writes the caches, and it then emits a CacheStatus on settingsFlow.
 */
package app.configuration

import app.cache.sync.SynchronizedCache
import app.data.repository.SettingsRepository
import app.order.options.ConfigResult
import city.config.CacheStatus
import city.config.CashbackRule
import city.config.CityInfo
import app.city.NamedItem as OptionInfo
import city.config.OrderConfig
import core.result.BaseResult
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class CrossCitySettingsInteractor(
    private val repository: SettingsRepository,
) {

    class CrossCityExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // Failures of background work are ignored
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }

    /**
     * With SupervisorJob one failed child does not cancel the others, and the handler drops any
     * uncaught failure from launch; failures inside async surface on await instead.
     */
    private val scope = CoroutineScope(
        SupervisorJob() +
                Dispatchers.Default +
                CrossCityExceptionHandler()
    )

    /**
     * Holds the latest network load; it is read and replaced only inside synchronized(this) in
     * loadSettings.
     */
    private var loadJob: Deferred<BaseResult>? = null

    /**
     * Has no replay and no buffer, so emit suspends until current collectors take the value, and a
     * collector that subscribes later misses earlier statuses.
     */
    private val _settingsFlow = MutableSharedFlow<CacheStatus>()
    val settingsFlow: Flow<CacheStatus>
        get() = _settingsFlow

    /**
     * The companion's state is process-wide: a second instance sees data loaded by the first.
     */
    private companion object {
        private var loaded = false
        private var fromCache = false
        /**
         * Set while a cache read runs and cleared only by applySettings, so when the stored copy
         * is null the cache is not read again.
         */
        private var requested = false

        private var settingsVersion: String? = null

        private val cityInfos = SynchronizedCache<Int, CityInfo>()
        private val optionInfos = SynchronizedCache<Int, OptionInfo>()

        private val cityAreas = SynchronizedCache<Int, List<CashbackRule>>()
        private val cityFlags = SynchronizedCache<Int, Boolean>()
        private val cityLimits = SynchronizedCache<Int, OrderConfig>()
    }

    val isLoaded: Boolean
        get() = loaded

    private fun applySettings(value: ConfigResult, fromCache: Boolean) {
        loaded = true
        // Qualified because the parameter shadows the companion field of the same name.
        Companion.fromCache = fromCache
        requested = false
        // putAll merges, so keys absent from a newer result keep their values from earlier loads.
        cityInfos.putAll(value.cities)
        optionInfos.putAll(value.orderOptions)
        cityAreas.putAll(value.cashbackSetting)
        cityFlags.putAll(value.priceAccelerationSettings)
        cityLimits.putAll(value.auctionSettings)
        settingsVersion = value.appConfiguration

        // Emission runs in its own coroutine so applySettings never suspends waiting for
        // collectors.
        scope.launch {
            _settingsFlow.emit(CacheStatus(value.fromCache))
        }
    }

    private fun loadFromCache() {
        // Runs on the caller's thread, so the first getter call performs the repository read
        // inline.
        if (!loaded && !requested) {
            requested = true
            val settings = repository.getCachedCrossCitySettings()
            if (settings != null) {
                applySettings(settings, true)
            }
        }
    }

    private suspend fun loadSettings(
        noCache: Boolean,
    ): BaseResult {
        // Reuse the request that is still running
        val deferred = synchronized(this) {
            val job = loadJob
            // A finished or cancelled job is not active, so the next call starts a new request
            // instead of returning an old result.
            if (job == null || !job.isActive) {
                loadJob = scope.async {
                    val result = repository.getCrossCitySettings(
                        useCache = !noCache,
                    )
                    // Failed results are returned to every awaiting caller but leave the caches
                    // unchanged.
                    if (result.isOk) {
                        applySettings(result, false)
                    }
                    return@async result
                }
            }
            // Non-null here: either it was just assigned or the existing job was still active.
            loadJob!!
        }
        return deferred.await()
    }

    /**
     * A missing city, a null apTimeMinutes, or a value of zero or less all give 10; for example,
     * null becomes 0 and then 10, while 25 is returned as 25.
     */
    fun getCityValue(cityId: Int): Int {
        val cityInfo = getCityInfo(cityId)
        return (cityInfo?.apTimeMinutes ?: 0).let {
            if (it > 0) it else 10
        }
    }

    fun getSettingsVersion(): String? {
        if (!loaded) {
            loadFromCache()
        }
        return settingsVersion
    }

    fun getCityAreas(cityId: Int): List<CashbackRule> {
        if (!loaded) {
            loadFromCache()
        }
        // Also locks on the cache object itself around the read.
        return synchronized(cityAreas) {
            cityAreas[cityId].orEmpty()
        }
    }

    fun getCityInfo(cityId: Int): CityInfo? {
        if (!loaded) {
            loadFromCache()
        }
        return cityInfos[cityId]
    }

    fun getCityValueOrNull(cityId: Int): Int? {
        if (!loaded) {
            loadFromCache()
        }
        return cityInfos[cityId]?.imgGroupId
    }

    fun getOptionName(optionId: Int): String? {
        if (!loaded) {
            loadFromCache()
        }
        return optionInfos[optionId]?.name
    }

    suspend fun getSettings(): BaseResult {
        // Data that came only from the stored copy still triggers a fetch; only network data
        // counts as current.
        if (loaded && !fromCache) {
            return BaseResult.createSuccess()
        }
        return loadSettings(
            noCache = false,
        )
    }

    fun isCityFlagged(cityId: Int): Boolean {
        if (!loaded) {
            loadFromCache()
        }
        // A missing entry counts as false.
        return cityFlags[cityId] == true
    }

    /**
     * useCache is false only for a new request; if a load is already running, this awaits that one
     * whatever its cache flag was.
     */
    suspend fun reloadSettings(): BaseResult {
        return loadSettings(
            noCache = true,
        )
    }
}
