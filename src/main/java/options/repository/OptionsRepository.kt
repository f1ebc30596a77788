/*
 * Fetches options for a city through an encrypted request and parses them. The response is cached
 * under a name built from the request params, the city and an optional list of extra cities.
 * getOptionsFromCache reads that same entry without touching the network, while loadOptions can
 * skip it.
 */
package options.repository

import cache.ResponseCache
import cache.CacheDetails
import network.httpclient.HttpClient
import calculation.modes.RequestMode as LogLevel
import app.options.OptionsResponse
import app.options.parse.OptionsResponseParser
import app.requests.RequestBodyBuilder
import app.settings3.ExtendedServiceSource
import endpoint.Endpoint.RequestGroup as RequestCategory
import request.encryption.WithEncryptionRequest
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class OptionsRepository(private val networkClient: HttpClient, private val requestsSpecificParamsExtended: ExtendedServiceSource) : RequestBodyBuilder(requestsSpecificParamsExtended) {

    private companion object {
        private val CACHE_TTL_MILLIS: Long = TimeUnit.HOURS.toMillis(12)
    }

    private val optionsMapper = OptionsResponseParser()

    /**
     * Extra cities are sent only for the configured city. For example, with configured city 5 and
     * cityIds [7, 9], city 5 gives "7,9" and any other city gives "".
     */
    private fun getAddCities(cityId: Int): String {
        return if (cityId == requestsSpecificParamsExtended.cityId) requestsSpecificParamsExtended.cityIds.joinToString(",") else ""
    }

    private fun createOptionsCacheEntry(cityId: Int, addCities: String, ttlMillis: Long = CACHE_TTL_MILLIS): CacheDetails = object : CacheDetails {
        override val name =
            "get_options_v1_${params.name}_${cityId}_$addCities"
        override val maxAge = ttlMillis
    }

    fun getOptionsFromCache(cityId: Int): OptionsResponse? {
        // The lookup accepts entries up to one day old, while loadOptions stores them with the
        // 12-hour maxAge.
        val cacheEntry = ResponseCache.getEntry(createOptionsCacheEntry(cityId, getAddCities(cityId), TimeUnit.DAYS.toMillis(1)))
        return cacheEntry?.let {
            optionsMapper.parseOptions(cacheEntry.data)
        }
    }

    suspend fun loadOptions(cityId: Int, forceNetwork: Boolean): OptionsResponse {
        val addCities = getAddCities(cityId)
        val query = buildBody().apply {
            appendString("type_query", "get_options")
            appendInt("city", cityId)
            appendInt("zlib", 1)
            // add_cities is omitted entirely when the list is empty.
            if (addCities.isNotEmpty()) appendString("add_cities", addCities)
        }

        val url = networkClient
                .newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL), query)
                .setDetails(createOptionsCacheEntry(cityId, addCities))
                .setEnabled(!forceNetwork)
                .setLogLevel(LogLevel.NO_RESPONSE)

        return optionsMapper.parseResponse(url.execute())
    }
}
