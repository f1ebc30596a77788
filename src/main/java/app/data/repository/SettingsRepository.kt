/*
 * Fetches and caches settings payloads. Each public method fills a request body with a type_query
 * value and its parameters, sends it as an encrypted request through the HTTP client, and hands
 * the response to one shared ConfigParser. Three private functions build cache descriptors whose
 * names join a fixed prefix with params.name or params.address. Each network method and its
 * getCached counterpart build the same name, so the reader sees what the network path stored. The
 * readers pass a longer maxAge (seven or ten days) than the network defaults (one hour to one
 * day).
 */
package app.data.repository

import app.order.options.ActivatedResult
import app.order.options.ConfigResult
import app.order.options.MoversRentConfigResult
import app.order.options.SettingsResult
import app.requests.RequestBodyBuilder
import app.settings.parser.ConfigParser
import app.settings3.ExtendedServiceSource
import cache.CacheDetails
import cache.ResponseCache
import calculation.modes.RequestMode
import endpoint.Endpoint.RequestGroup
import network.httpclient.HttpClient
import request.encryption.WithEncryptionRequest
import java.util.concurrent.TimeUnit

/**
 * Репозиторий для работы с запросами получения различных настроек
 */
class SettingsRepository(
    private val networkClient: HttpClient,
    private val requestsSpecificParamsExtended: ExtendedServiceSource
) : RequestBodyBuilder(requestsSpecificParamsExtended) {

    /**
     * A single parser instance serves every request and cache read in this repository.
     */
    private val mapper = ConfigParser()

    private companion object {
        // These are the default network lifetimes in milliseconds: one hour is 3,600,000, one day
        // is 86,400,000 and twelve hours is 43,200,000.
        val hourTtlMillis = TimeUnit.HOURS.toMillis(1)
        val dayTtlMillis = TimeUnit.DAYS.toMillis(1)
        val halfDayTtlMillis = TimeUnit.HOURS.toMillis(12)
        val sixtyDaysTtlMillis = TimeUnit.DAYS.toMillis(60)

        // type_query selects the server operation, and each public request method sets it to one
        // of the values below.
        const val TYPE_QUERY = "type_query"
        const val ACTIVATE_GP_OGON = "activate_gp_ogon"
        const val GET_CROSS_CITY_SETTINGS = "get_cross_city_settings"
        const val GET_SETTINGS = "get_settings"
        const val GET_GF_SETTINGS = "get_gf_settings"

        const val KEY_ZLIB = "zlib"
        const val KEY_V = "v"
        const val KEY_UPM = "upm"
        const val KEY_ADD_CITIES = "add_cities"
    }

    // region Cache keys

    private fun crossCityRequest(cacheTime: Long = dayTtlMillis): CacheDetails = object : CacheDetails {
        // The key embeds params.address, read each time this function runs, so each address
        // gets its own entry; the cached reader builds the same name.
        override val name = "get_cross_city_settings_v2_${params.address}"
        override val maxAge = cacheTime
    }

    private fun settingsV3Request(cacheTime: Long = hourTtlMillis): CacheDetails = object : CacheDetails {
        // getSettings, getCachedSettings and clearSettingsCache all build this key from
        // params.name, so they share one entry.
        override val name = "get_settings_v3_${params.name}"
        override val maxAge = cacheTime
    }

    private fun gfSettingsRequest(cacheTime: Long = halfDayTtlMillis): CacheDetails = object : CacheDetails {
        // getTruckSettings and getCachedTruckSettings both build this name from params.name, so
        // they read and write one entry.
        override val name = "get_gf_settings_v2_${params.name}"
        override val maxAge = cacheTime
    }

    // endregion

    /**
     * Активировать бонусы Газпрома
     */
    suspend fun activateGazpromBonus(): ActivatedResult {
        // This body is built without params.allServices, unlike getSettings, and the request gets
        // no cache details.
        val body = buildBody().apply {
            appendString(TYPE_QUERY, ACTIVATE_GP_OGON)
        }

        val call = networkClient.newBodyRequest(WithEncryptionRequest(RequestGroup.GENERAL), body)
        val response = call.execute()

        // The response is parsed as a status result rather than a config payload.
        return mapper.parseStatusResponse(response)
    }

    /**
     * Очищает кэш настроек
     */
    suspend fun clearSettingsCache() {
        // The descriptor is built from the current params.name, so only that name's entry is
        // cleared; entries stored under an earlier name stay.
        networkClient.clearCache(settingsV3Request())
    }

    // region Кросс-городские настройки

    /**
     * Запрашивает кросс-городские настройки
     * @param useCache - надо ли использовать кэш
     */
    suspend fun getCrossCitySettings(useCache: Boolean): ConfigResult {
        // определяем тело запроса
        val body = buildBody().apply {
            appendString(TYPE_QUERY, GET_CROSS_CITY_SETTINGS)
            // zlib is sent as the string "1" here, while the other requests append it as an int.
            appendString(KEY_ZLIB, "1")
            appendInt(KEY_V, 2)
        }

        // useCache goes straight to setEnabled, and the cache details come from the current
        // params.address.
        val response = networkClient.newBodyRequest(WithEncryptionRequest(RequestGroup.GENERAL), body)
            .setDetails(crossCityRequest())
            .setEnabled(useCache)
            .setLogLevel(RequestMode.NO_RESPONSE)
            .execute()

        return mapper.parseConfigResponse(response)
    }

    /** Возвращает кэш кросс-городских настроек */
    fun getCachedCrossCitySettings(): ConfigResult? {
        // This reads with a ten-day maxAge instead of the one-day network default, under the same
        // address-based name; a missing entry yields null.
        val entry = ResponseCache.getEntry(crossCityRequest(TimeUnit.DAYS.toMillis(10)))
        return entry?.run { mapper.parseConfig(data, true) }
    }

    // endregion

    fun getCitiesCount(): Int = requestsSpecificParamsExtended.cityIds.size

    // region Настройки приложения

    /**
     * Возвращает настройки приложения
     *
     * @param forceNetwork - нужно ли пропускать кэш
     */
    suspend fun getSettings(forceNetwork: Boolean): SettingsResult {
        // определяем тело запроса
        val body = buildBody(params.allServices).apply {
            appendString(TYPE_QUERY, GET_SETTINGS)
            appendInt(KEY_ZLIB, 1)
            appendString(KEY_UPM, params.description)
            appendInt(KEY_V, 3)
        }

        // For example, cityIds [3, 7] joins to "3,7", and an empty list joins to an empty string.
        val addedCitiesIds = requestsSpecificParamsExtended.cityIds.joinToString(",")
        // joinToString never returns null, so this check only skips the empty string produced by
        // an empty cityIds list.
        if (!addedCitiesIds.isNullOrEmpty()) {
            body.appendString(KEY_ADD_CITIES, addedCitiesIds)
        }

        // The flag is inverted here: forceNetwork true passes false to setEnabled.
        val response = networkClient.newBodyRequest(WithEncryptionRequest(RequestGroup.GENERAL), body)
            .setDetails(settingsV3Request())
            .setEnabled(!forceNetwork)
            .setLogLevel(RequestMode.NO_RESPONSE)
            .execute()

        return mapper.parseSettingsResponse(response)
    }

    /**
     * Возвращает кэш настроек приложения
     */
    fun getCachedSettings(): SettingsResult? {
        // A seven-day maxAge is used here against the one-hour network default, so this can return
        // an entry older than getSettings would accept.
        val entry = ResponseCache.getEntry(settingsV3Request(TimeUnit.DAYS.toMillis(7)))
        return entry?.run { mapper.parseSettings(data, true) }
    }

    // endregion

    // region Настройки Truck

    /**
     * Возвращает данные настроек Truck
     */
    suspend fun getTruckSettings(): MoversRentConfigResult {
        // определяем тело запроса
        val body = buildBody().apply {
            appendString(TYPE_QUERY, GET_GF_SETTINGS)
            appendInt(KEY_ZLIB, 1)
        }

        // The list itself is checked before joining, which gives the same outcome as getSettings:
        // [3, 7] sends "3,7" and an empty list sends nothing.
        val addedCitiesIds = requestsSpecificParamsExtended.cityIds
        if (!addedCitiesIds.isNullOrEmpty()) {
            body.appendString(KEY_ADD_CITIES, addedCitiesIds.joinToString(","))
        }

        // This request goes to the ROUTE_PRICE group and never calls setEnabled, so caching stays
        // at the client's default.
        val response = networkClient.newBodyRequest(WithEncryptionRequest(RequestGroup.ROUTE_PRICE), body)
            .setDetails(gfSettingsRequest())
            .setLogLevel(RequestMode.NO_RESPONSE)
            .execute()

        return mapper.parseBranchesResponse(response)
    }

    /**
     * Возвращает кэш настроек Truck
     */
    fun getCachedTruckSettings(): MoversRentConfigResult? {
        // A seven-day maxAge is used against the twelve-hour network default; parseBranches takes
        // no second flag, unlike the other cached parsers.
        val entry = ResponseCache.getEntry(gfSettingsRequest(TimeUnit.DAYS.toMillis(7)))
        return entry?.run { mapper.parseBranches(data) }
    }

    // endregion
}
