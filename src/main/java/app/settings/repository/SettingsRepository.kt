package app.settings.repository

import app.cache.Cache
import app.cache.CacheRequest
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.order.result.ActivatedResult
import app.order.result.CityConfigResult
import app.order.result.MoversRentConfigResult
import app.order.result.SettingsResult
import app.requests.RequestBodyBuilder as BaseRepository
import endpoint.Endpoint.RequestGroup as RequestCategory
import calculation.modes.RequestMode as LogLevel
import parser.SettingsParser
import params.ClientSettings
import java.util.concurrent.TimeUnit

internal class SettingsRepository(
        private val networkClient: HttpClient2,
        private val requestsSpecificParamsExtended: ClientSettings
) : BaseRepository(requestsSpecificParamsExtended) {

    companion object {

        /**
         * Cache max ages. Example: 1 day = 86,400,000 ms and 1 hour = 3,600,000 ms.
         */
        private val CROSS_CITY_LIVE_TIME_MS = TimeUnit.DAYS.toMillis(1)
        private val SETTINGS_LIVE_TIME_MS = TimeUnit.HOURS.toMillis(1)
        private val GF_SETTINGS_LIVE_TIME_MS = TimeUnit.HOURS.toMillis(12)
        /**
         * Not referenced in this file.
         */
        private val GF_SETTINGS_EXTENDED_LIVE_TIME_MS = TimeUnit.DAYS.toMillis(60)
    }

    private val mapper: SettingsParser = SettingsParser()

    val requestCount: Int
        get() = requestsSpecificParamsExtended.requestCount()

    /**
     * Activates the GP ogon bonus.
     *
     * @return Activation status response.
     */
    suspend fun activateGazpromBonus(): ActivatedResult {
        val params = newQuery().apply { appendString("type_query", "activate_gp_ogon") }
        return networkClient
                .createRequest(createRequestCall(RequestCategory.GENERAL), params)
                .execute()
                .let(mapper::parseStatusResponse)
    }

    /**
     * Clears cached settings.
     */
    suspend fun clearSettingsCache() {
        // Clears only the per-user key built by settingsCacheSpec; cross-city and GF entries stay.
        networkClient.clearCache(settingsCacheSpec())
    }

    /**
     * Requests cross-city settings.
     */
    suspend fun getCrossCitySettings(useCache: Boolean): CityConfigResult {
        val params = newQuery().apply {
            appendString("type_query", "get_cross_city_settings")
            appendString("zlib", "1")
            appendInt("v", 2)
        }
        return networkClient
                .createRequest(createRequestCall(RequestCategory.GENERAL), params)
                .withDetails(crossCityCacheSpec())
                .withEnabled(useCache)
                .withLogLevel(LogLevel.NO_RESPONSE)
                .execute()
                .let(mapper::parseCitiesResponse)
    }

    /**
     * Helper function to fetch cached cross-city settings.
     * @return cached response or `null` if nothing found.
     */
    fun cachedCrossCitySettings(): CityConfigResult? {
        // Reads the cache directly with a 10-day max age instead of the 1-day age used by
        // getCrossCitySettings, so an entry too old for that request can still be returned here.
        // Same key as crossCityCacheSpec, so it sees what the network call stored.
        val cacheEntry = Cache.getEntry(crossCityCacheSpec(TimeUnit.DAYS.toMillis(10)))
        // The entry is parsed only when present; with no entry the method returns null.
        return cacheEntry?.let { mapper.parseCities(cacheEntry.data, true) }
    }

    /**
     * Retrieves general settings, including additional cities if any.
     */
    suspend fun getSettings(forceNetwork: Boolean): SettingsResult {
        val requestParams = newQueryWith(requestsParams.encryption).apply {
            appendString("type_query", "get_settings")
            appendInt("zlib", 1)
            appendString("upm", requestsParams.upm())
            appendInt("v", 3)

            // An empty city list joins to an empty string, and then add_cities is left out of the
            // request.
            val cities = requestsSpecificParamsExtended.cities().joinToString(separator = ",")
            if (cities.isNotEmpty()) {
                appendString("add_cities", cities)
            }
        }

        // The cache is skipped only when forceNetwork is true. Every other call may answer from an
        // entry up to 1 hour old.
        return networkClient
                .createRequest(createRequestCall(RequestCategory.GENERAL), requestParams)
                .withDetails(settingsCacheSpec())
                .withEnabled(!forceNetwork)
                .withLogLevel(LogLevel.NO_RESPONSE)
                .execute()
                .applyTo(mapper::mapSettings)
    }

    /**
     * Helper function to fetch cached settings.
     * @return cached response or `null` if nothing found.
     */
    fun cachedSettings(): SettingsResult? {
        // Uses a 7-day max age, longer than the 1-hour age used by getSettings, so stale settings
        // can be returned here while a network request would treat the entry as expired.
        val cacheEntry = Cache.getEntry(settingsCacheSpec(TimeUnit.DAYS.toMillis(7)))
        return cacheEntry?.let { mapper.parseFull(cacheEntry.data, true) }
    }

    /**
     * Requests truck settings.
     */
    suspend fun getTruckSettings(): MoversRentConfigResult {
        val requestParams = newQuery().apply {
            appendString("type_query", "get_gf_settings")
            appendInt("zlib", 1)

            // The list is checked before joining; like getSettings, add_cities is sent only when
            // at least one city exists.
            val cities = requestsSpecificParamsExtended.cities()
            if (cities.isNotEmpty()) {
                appendString("add_cities", cities.joinToString(separator = ","))
            }
        }

        // No withEnabled call here, so this request never gets an explicit choice between cache
        // and network.
        return networkClient
                .createRequest(createRequestCall(RequestCategory.ROUTE_PRICE), requestParams)
                .withDetails(gfSettingsCacheSpec())
                .withLogLevel(LogLevel.NO_RESPONSE)
                .execute()
                .let(mapper::parseBranchesResponse)
    }

    /**
     * Helper function to fetch cached gf settings.
     * @return cached response or `null` if nothing found.
     */
    fun cachedGfSettings(): MoversRentConfigResult? {
        // Uses a 7-day max age against the 12-hour age used by getTruckSettings; the key matches
        // gfSettingsCacheSpec, so both share one entry.
        val cacheEntry = Cache.getEntry(gfSettingsCacheSpec(TimeUnit.DAYS.toMillis(7)))
        return cacheEntry?.let { mapper.parseBranches(cacheEntry.data) }
    }

    /**
     * Creates new cache request for cities data.
     * @param liveTime Max age of cached data in milliseconds.
     */
    private fun crossCityCacheSpec(liveTime: Long = CROSS_CITY_LIVE_TIME_MS) = object : CacheRequest {

        // Keyed by userId, while the settings and GF keys use userKey. Changing the "v2" suffix or
        // the id orphans existing entries.
        private val name = "get_cross_city_settings_v2_${requestsParams.userId()}"

        override fun getName() = name
        override fun getMaxAgeMillis() = liveTime
    }

    /**
     * Creates new cache request for general settings (key is per user).
     * @param liveTime Max age of cached data in milliseconds.
     */
    private fun settingsCacheSpec(liveTime: Long = SETTINGS_LIVE_TIME_MS) = object : CacheRequest {

        // The "v3" suffix matches the "v" parameter sent by getSettings; the key must stay the
        // same for clearSettingsCache to remove what getSettings stored.
        private val name = "get_settings_v3_${requestsParams.userKey()}"

        override fun getName() = name
        override fun getMaxAgeMillis() = liveTime
    }

    /**
     * Creates new cache request for truck (GF) settings (key is per user).
     * @param liveTime Max age of cached data in milliseconds.
     */
    private fun gfSettingsCacheSpec(liveTime: Long = GF_SETTINGS_LIVE_TIME_MS) = object : CacheRequest {

        private val name = "get_gf_settings_v2_${requestsParams.userKey()}"

        override fun getName() = name
        override fun getMaxAgeMillis() = liveTime
    }
}
