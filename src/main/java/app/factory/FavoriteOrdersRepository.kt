/*
 * Loads the favorite-orders state by sending a get_user_trips request and parsing the reply.
 * getList builds a body from the base builder and sends it through the client as an encrypted
 * GENERAL request. The request uses a two-day cache entry, NO_RESPONSE logging and the caller's
 * retry count. Then the result goes through the parser.
 */
package app.factory

import addressresources.AddressesResourceUtils as AddressUtils
import cache.CacheDetails as CacheRequest
import app.favorite.FavoriteOrdersState as FavoriteOrdersResponse
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import calculation.modes.RequestMode as LogLevel
import app.requests.RequestBodyBuilder as BaseRepository
import app.settings3.ServiceSource as RequestsSpecificParams
import endpoint.Endpoint.RequestGroup as RequestCategory
import favorites.FavoriteOrdersParser as FavoriteOrdersMapper
import request.encryption.WithEncryptionRequest
import java.util.concurrent.TimeUnit

class FavoriteOrdersRepository(
    private val networkClient: HttpClient2,
    private val addressUtils: AddressUtils,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    /**
     * One cache policy and one parser are made per repository and shared by every getList call.
     */
    private val cachePolicy = UserTripsCachePolicy()
    private val mapper = FavoriteOrdersMapper()

    suspend fun getList(retryCount: Int): FavoriteOrdersResponse {
        val query = buildBody().apply {
            appendString("type_query", "get_user_trips")
            appendInt("zlib", 1)
            appendInt("v", 1)
        }

        val requestResult = networkClient.newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL), query)
            .setDetails(cachePolicy)
            .setLogLevel(LogLevel.NO_RESPONSE)
            .setRetry(retryCount, 500L)
            .execute()

        // transform hands the request result to parseFavoriteOrders and returns what it produces.
        return requestResult.applyTo(mapper::parseFavoriteOrders)
    }

    /**
     * The cache entry is named get_user_trips_v1, and its maxAge is two days, or 172,800,000 ms.
     */
    private class UserTripsCachePolicy : CacheRequest {
        override val name = "get_user_trips_v1"
        override val maxAge = TimeUnit.DAYS.toMillis(2L)
    }
}
