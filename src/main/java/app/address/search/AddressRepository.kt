/*
 * Sends address lookups to the map service: reversGeocode asks for the addresses closest to a
 * point, and searchQuery runs a text search around a point. Both fill a body from the inherited
 * buildBody(), send it through networkClient as an encrypted GENERAL_MAP request with the
 * NO_RESPONSE log level, and pass the result to addressMapper along with the queried location.
 * Only the text search attaches cache details. Its key combines language, trimmed query, city and
 * rounded coordinates, and it has a two-hour max age.
 */
package app.address.search

import address.search2.AddressResponseParser as AddressMapper
import cache.CacheDetails as CacheRequest
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as mapResult
import app.coast.AddressListResult
import app.coast.CoastAddressResult as WaterCheckResult
import calculation.modes.RequestMode as ResponseType
import numberformat.NumberFormatter
import app.requests.RequestBodyBuilder as BaseRepository
import place.PlaceInfo
import app.settings3.ServiceSource as RequestsSpecificParams
import endpoint.Endpoint.RequestGroup as RequestCategory
import request.encryption.WithEncryptionRequest
import app.crypto.CryptoFacade.UrlCodec as StringEscaper
import java.util.concurrent.TimeUnit
import tgf.core.common.map.LatLng

class AddressRepository(
    private val networkClient: HttpClient2,
    private val addressSearchRules: PlaceInfo,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    /**
     * Built once from the same settings and place data that the request builders read.
     */
    private val addressMapper = AddressMapper(requestsSpecificParams, addressSearchRules)

    internal suspend fun reversGeocode(
        location: LatLng,
        transId: Int,
        limit: Int,
        radiusKm: Double
    ): WaterCheckResult {
        // Unlike searchQuery, the radius goes in as a Double, zones is fixed at 1, and source is
        // the place's country rather than its title.
        val queryBuilder = buildBody().apply {
            appendString(QUERY_TYPE_PARAMETER_NAME, CLOSEST_ADDRESS_QUERY_TYPE_PARAMETER_VALUE)
            appendString(LATITUDE_PARAMETER_NAME, NumberFormatter.format(location.latitude))
            appendString(LONGITUDE_PARAMETER_NAME, NumberFormatter.format(location.longitude))
            appendInt(LIMIT_PARAMETER_NAME, limit)
            appendDouble(RADIUS_PARAMETER_NAME, radiusKm)
            appendInt(TRANS_ID_PARAMETER_NAME, transId)
            appendInt(ZONES_PARAMETER_NAME, 1)
            appendInt(VERSION_PARAMETER_NAME, VERSION_PARAMETER_VALUE)
            appendString(SOURCE_PARAMETER_NAME, addressSearchRules.country)
        }

        // No cache details are set here, unlike searchQuery.
        return networkClient.newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL_MAP), queryBuilder)
            .setLogLevel(ResponseType.NO_RESPONSE)
            .execute()
            .mapResult { addressMapper.parseMapResponse(it, location) }
    }

    internal suspend fun searchQuery(
        query: String,
        location: LatLng,
        cityId: Int?,
        radiusKm: Int
    ): AddressListResult {

        val searchQuery = buildBody().apply {
            appendString(QUERY_TYPE_PARAMETER_NAME, SEARCH_QUERY_TYPE_PARAMETER_VALUE)
            appendString(SEARCH_TYPE_PARAMETER_NAME, SEARCH_TYPE_PARAMETER_VALUE)
            appendInt(RADIUS_PARAMETER_NAME, radiusKm)
            // Every query is escaped with StringEscaper except one of exactly three spaces, which
            // is sent as is. The cache key still uses the raw query, trimmed.
            appendString(QUERY_TEXT_PARAMETER_NAME, if (query == "   ") query else StringEscaper.escape(query))
            appendString(LATITUDE_PARAMETER_NAME, NumberFormatter.format(location.latitude))
            appendString(LONGITUDE_PARAMETER_NAME, NumberFormatter.format(location.longitude))
            appendInt(VERSION_PARAMETER_NAME, VERSION_PARAMETER_VALUE)
        }
        // City is sent only when the caller gives one. The cache key instead falls back to
        // params.cityId, so a null cityId and an explicit params.cityId give the same key.
        cityId?.let {
            searchQuery.appendInt(CITY_PARAMETER_NAME, it)
        }
        searchQuery.appendString(SOURCE_PARAMETER_NAME, addressSearchRules.title)

        val language: String = params.address.orEmpty()
        val additionalLanguage = addressSearchRules.address
        // lang is added only when the place has a non-empty language that differs from
        // params.address, with params.address first. For example, "en" and "de" give "en,de", and
        // a null params.address gives ",de".
        if (additionalLanguage?.isNotEmpty() == true && (language != additionalLanguage)) {
            searchQuery.appendString(LANGUAGE_PARAMETER_NAME, "$language,$additionalLanguage")
        }
        val cacheRequest = createCacheKey(
            params.address.orEmpty(),
            query,
            cityId ?: params.cityId,
            location,
            radiusKm
        )

        // Same request path as reversGeocode, plus setDetails so the request carries the cache key
        // and its max age.
        return networkClient.newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL_MAP), searchQuery)
            .setLogLevel(ResponseType.NO_RESPONSE)
            .setDetails(cacheRequest)
            .execute()
            .mapResult { addressMapper.parseSearchResponse(it, location) }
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

        // Two hours, which is 7,200,000 ms, returned as maxAge.
        private val cache_key_ttl = TimeUnit.HOURS.toMillis(2)

        // Recomputed on each read. Because the query is trimmed, "cafe " and "cafe" share a key.
        override val name: String get() {
            // Larger radius -> fewer decimals of the coordinates in the key
            val roundDecimal = when {
                // For example, radiusKm 250 gives scale 1, 25 gives scale 2 and 5 gives scale 3.
                radiusKm >= 100 -> 1
                radiusKm >= 10 -> 2
                else -> 3
            }
            val latitude: String = NumberFormatter.formatScaled(location.latitude, roundDecimal)
            val longitude: String = NumberFormatter.formatScaled(location.longitude, roundDecimal)
            val cache_key_latlng = "$latitude,$longitude"
            // For example, lang "en", query " main st ", city 7 and scale 2 give
            // search_query_v1__en_main st_7_ followed by the two scaled coordinates joined by a
            // comma.
            return "search_query_v1__${lang}_${query.trim()}_${cityId}_${cache_key_latlng}"
        }

        override val maxAge: Long
            get() = cache_key_ttl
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
