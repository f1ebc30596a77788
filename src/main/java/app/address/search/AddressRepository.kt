package app.address.search

import app.address.AddressMapper
import app.cache.CacheRequest
import app.httpclient.HttpClient2
import app.httpclient.mapResult
import app.alvolix.AddressListResult
import app.alvolix.WaterCheckResult
import app.network.ResponseType
import numberformat.NumberFormatter
import app.payment.data.BaseRepository
import app.place.PlaceInfo
import params.RequestsSpecificParams
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.text.TextEncoding.StringEscaper
import java.util.concurrent.TimeUnit
import tgf.core.common.map.LatLng

class AddressRepository(
    private val networkClient: HttpClient2,
    private val addressSearchRules: PlaceInfo,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    private val addressMapper = AddressMapper(requestsSpecificParams, addressSearchRules)

    internal suspend fun reversGeocode(
        location: LatLng,
        transId: Int,
        limit: Int,
        radiusKm: Double
    ): WaterCheckResult {
        // Reverse geocode for the nearest addresses around a point, also asking for zones.
        val queryBuilder = createQueryBuilder().apply {
            addParameter(QUERY_TYPE_PARAMETER_NAME, CLOSEST_ADDRESS_QUERY_TYPE_PARAMETER_VALUE)
            addParameter(LATITUDE_PARAMETER_NAME, NumberFormatter.format(location.latitude))
            addParameter(LONGITUDE_PARAMETER_NAME, NumberFormatter.format(location.longitude))
            addParameter(LIMIT_PARAMETER_NAME, limit)
            addParameter(RADIUS_PARAMETER_NAME, radiusKm)
            addParameter(TRANS_ID_PARAMETER_NAME, transId)
            // Sent as 1 so the response includes zones.
            addParameter(ZONES_PARAMETER_NAME, 1)
            addParameter(VERSION_PARAMETER_NAME, VERSION_PARAMETER_VALUE)
            // A missing source is sent as an empty value rather than omitted.
            addParameter(SOURCE_PARAMETER_NAME, addressSearchRules.getClosestAddressSource().orEmpty())
        }

        return networkClient.newUrlRequest(createRequestCall(RequestCategory.GENERAL_MAP), queryBuilder)
            .withResponseType(ResponseType.NO_RESPONSE)
            .execute()
            .mapResult { addressMapper.toGeocodeResult(it, location) }
    }

    internal suspend fun searchQuery(
        query: String,
        location: LatLng,
        cityId: Int?,
        radiusKm: Int
    ): AddressListResult {

        val searchQuery = createQueryBuilder().apply {
            addParameter(QUERY_TYPE_PARAMETER_NAME, SEARCH_QUERY_TYPE_PARAMETER_VALUE)
            addParameter(SEARCH_TYPE_PARAMETER_NAME, SEARCH_TYPE_PARAMETER_VALUE)
            addParameter(RADIUS_PARAMETER_NAME, radiusKm)
            // A query of exactly three spaces is sent as is; any other text goes through
            // StringEscaper.
            addParameter(QUERY_TEXT_PARAMETER_NAME, if (query == "   ") query else StringEscaper.escape(query))
            addParameter(LATITUDE_PARAMETER_NAME, NumberFormatter.format(location.latitude))
            addParameter(LONGITUDE_PARAMETER_NAME, NumberFormatter.format(location.longitude))
            addParameter(VERSION_PARAMETER_NAME, VERSION_PARAMETER_VALUE)
        }
        // The city is only sent when given; the cache key still falls back to the session city.
        cityId?.let {
            searchQuery.addParameter(CITY_PARAMETER_NAME, it)
        }
        searchQuery.addParameter(SOURCE_PARAMETER_NAME, addressSearchRules.getTitle().orEmpty())

        val language: String = getRequestsParams().getLanguage()
        val additionalLanguage = addressSearchRules.getSubtitle()
        // Adds a second language only when it is set and differs from the request language, e.g.
        // "ru,en".
        if (additionalLanguage?.isNotEmpty() == true && (language != additionalLanguage)) {
            searchQuery.addParameter(LANGUAGE_PARAMETER_NAME, "$language,$additionalLanguage")
        }
        // The key is built from the unescaped query and the request language, so the extra lang
        // parameter does not change the key.
        val cacheRequest = createCacheKey(
            getRequestsParams().getLanguage(),
            query,
            cityId ?: getRequestsParams().getCityId(),
            location,
            radiusKm
        )

        return networkClient.newUrlRequest(createRequestCall(RequestCategory.GENERAL_MAP), searchQuery)
            .withResponseType(ResponseType.NO_RESPONSE)
            .withDetails(cacheRequest)
            .execute()
            .mapResult { addressMapper.toSearchResult(it, location) }
    }

    /**
     * Create specific key for request with parameters that affect server response
     */
    private fun createCacheKey(
        lang: String,
        query: String,
        cityId: Int,
        location: LatLng,
        radiusKm: Int
    ): CacheRequest = object : CacheRequest {

        // Cached search results live for two hours, 7,200,000 ms.
        private val cache_key_ttl = TimeUnit.HOURS.toMillis(2)

        override fun getName(): String {
            // Larger radius -> fewer decimals of the coordinates in the key
            val roundDecimal = when {
                radiusKm >= 100 -> 1
                radiusKm >= 10 -> 2
                else -> 3
            }
            val latitude: String = NumberFormatter.format(location.latitude, roundDecimal)
            val longitude: String = NumberFormatter.format(location.longitude, roundDecimal)
            val cache_key_latlng = "$latitude,$longitude"
            // The query is trimmed, so "cafe" and " cafe " share an entry, and changing the v1
            // prefix drops all old keys.
            return "search_query_v1__${lang}_${query.trim()}_${cityId}_${cache_key_latlng}"
        }

        override fun getMaxAgeMillis(): Long {
            return cache_key_ttl
        }
    }

    companion object {
        private const val CLOSEST_ADDRESS_QUERY_TYPE_PARAMETER_VALUE: String = "closest_address"
        private const val SEARCH_QUERY_TYPE_PARAMETER_VALUE: String = "search_query"

        private const val SEARCH_TYPE_PARAMETER_VALUE: String = "full"

        private const val QUERY_TYPE_PARAMETER_NAME: String = "type_query"
        private const val SEARCH_TYPE_PARAMETER_NAME: String = "type"
        private const val LATITUDE_PARAMETER_NAME: String = "lat"
        private const val LONGITUDE_PARAMETER_NAME: String = "lng"
        private const val LIMIT_PARAMETER_NAME: String = "limit"
        private const val RADIUS_PARAMETER_NAME: String = "radius"
        private const val TRANS_ID_PARAMETER_NAME: String = "transId"
        private const val QUERY_TEXT_PARAMETER_NAME: String = "query"
        private const val VERSION_PARAMETER_NAME: String = "v"
        private const val VERSION_PARAMETER_VALUE: Int = 2
        private const val ZONES_PARAMETER_NAME: String = "zones"

        private const val LANGUAGE_PARAMETER_NAME: String = "lang"
        private const val SOURCE_PARAMETER_NAME: String = "source"
        private const val CITY_PARAMETER_NAME = "city"
    }
}
