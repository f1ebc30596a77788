/*
 * Holds cross-city settings (per-city configs, order options, cashback rules, flags, bidding
 * configs and a version string) in caches on the companion object, so every instance reads and
 * writes the same data. Synchronous getters call ensureLoaded first, which fills the caches once
 * from the repository's stored copy; reloadSettings and getSettings fetch through loadSettings
 * instead. Both routes end in applySettings, which records whether the data came from the stored
 * copy and emits a CacheStatus on settingsFlow.
 */
package appconfig

import app.city.BiddingConfig
import app.city.CacheStatus
import app.city.CashbackRule
import app.city.City
import app.city.NamedItem
import app.order.result.CityConfigResult
import app.settings.repository.SettingsRepository
import cache.SynchronizedCache
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import network.result.StatusResult
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CrossCitySettingsInteractor(
    private val repository: SettingsRepository
) {
    /**
     * Child failures are isolated and their exceptions swallowed; a failed fetch inside async
     * still surfaces when the Deferred is awaited.
     */
    private val scope: CoroutineScope =
        CoroutineScope(SupervisorJob().plus(Dispatchers.IO).plus(CrossCityExceptionHandler()))

    private var loadJob: Deferred<StatusResult>? = null
    private val settingsEvents: MutableSharedFlow<CacheStatus> = MutableSharedFlow()
    val settingsFlow: Flow<CacheStatus>
        get() = settingsEvents

    private class CrossCityExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        // Uncaught coroutine errors are ignored.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    fun getCitySettings(cityId: Int): City? {
        if (!initialized) {
            ensureLoaded()
        }
        return citySettings[cityId]
    }

    fun getCityTimeout(cityId: Int): Int? {
        if (!initialized) {
            ensureLoaded()
        }
        // Returns the city's imgGroupId, or null when the city is not cached.
        return citySettings[cityId]?.imgGroupId
    }

    fun getOptionValue(optionId: Int): String? {
        if (!initialized) {
            ensureLoaded()
        }
        return optionSettings[optionId]?.name
    }

    fun getCityServices(cityId: Int): List<CashbackRule> {
        if (!initialized) {
            ensureLoaded()
        }
        // Reads under a lock on the cache object itself.
        return synchronized(cityServices) {
            cityServices[cityId] ?: emptyList()
        }
    }

    fun isCityFlagged(cityId: Int): Boolean {
        if (!initialized) {
            ensureLoaded()
        }
        return cityFlags[cityId] == true
    }

    fun getSettingsVersion(): String? {
        if (!initialized) {
            ensureLoaded()
        }
        return settingsVersion
    }

    /**
     * Falls back to 10 when the city is missing or its apTimeMinutes is zero or negative; for
     * example 15 returns 15 and 0 returns 10.
     */
    fun getCityMinimum(cityId: Int): Int {
        var num = 10
        val city = getCitySettings(cityId)
        if (city != null && city.apTimeMinutes > 0) {
            num = city.apTimeMinutes
        }
        return num
    }

    fun isLoaded(): Boolean {
        return initialized
    }

    suspend fun reloadSettings(): StatusResult {
        return loadSettings(true)
    }

    suspend fun getSettings(): StatusResult {
        // Once data has come from the network, no fetch is made and an error result is returned;
        // only uninitialized or stored-copy data leads to a load that allows the cache.
        if (initialized && !fromCache) {
            return StatusResult.hasError()
        }
        return loadSettings(false)
    }

    private fun ensureLoaded() {
        // fetching is set before the read so that calls arriving while it is true do not read the
        // stored copy again.
        if (!initialized && !fetching) {
            fetching = true
            repository.cachedCrossCitySettings()?.let {
                applySettings(it, fromInternalCache = true)
            }
        }
    }

    private suspend fun loadSettings(
        forceReload: Boolean
    ): StatusResult {
        // Under the lock only one fetch is active at a time; callers arriving while it runs await
        // the same Deferred and get the same result, even if they asked for a different
        // forceReload.
        val job = synchronized(this) {
            if (loadJob?.isActive != true) {
                loadJob = scope.async {
                    repository.getCrossCitySettings(
                        useCache = !forceReload
                    ).also {
                        // A failed result is still returned to callers but leaves the caches and
                        // flags untouched.
                        if (it.isSuccessful) {
                            applySettings(it, fromInternalCache = false)
                        }
                    }
                }
            }
            loadJob!!
        }
        return job.await()
    }

    private fun applySettings(
        result: CityConfigResult,
        fromInternalCache: Boolean,
    ) {
        initialized = true
        fromCache = fromInternalCache
        fetching = false
        with(result) {
            citySettings.putAll(cities)
            optionSettings.putAll(orderOptions)
            cityServices.putAll(cashbackSettings)
            cityFlags.putAll(priceAccelerationSettings)
            cityConfigs.putAll(auctionSettings)
            settingsVersion = appConfiguration
        }
        // The event carries the result's own fromCache value, not the fromInternalCache argument.
        scope.launch {
            settingsEvents.emit(CacheStatus(result.fromCache))
        }
    }

    private companion object {
        private var initialized = false
        private var fromCache = false
        private var fetching = false
        private var settingsVersion: String?  = null

        private val citySettings = SynchronizedCache<Int, City>()
        private val optionSettings = SynchronizedCache<Int, NamedItem>()
        private val cityServices = SynchronizedCache<Int, List<CashbackRule>>()
        private val cityFlags = SynchronizedCache<Int, Boolean>()
        private val cityConfigs = SynchronizedCache<Int, BiddingConfig>()
    }
}
