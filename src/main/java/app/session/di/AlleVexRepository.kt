/*
 * Fetches the user's trip list from the general endpoint through HttpClient and maps the result to
 * FavoriteOrdersResponse. The request body starts from the inherited RequestBodyBuilder,
 * configured with ServiceSource, and adds a fixed type_query and flags. Cache settings come from
 * the nested config, and the retry count comes from the caller.
 */
package app.session.di

import addressresources.AddressesResourceUtils
import endpoint.Endpoint
import favoriteordersentity.FavoriteOrdersResponse
import favoriteordersmapping.FavoriteOrdersMapper
import cache.CacheDetails
import network.httpclient.HttpClient
import network.httpclient.transform
import calculation.modes.RequestMode
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import java.util.concurrent.TimeUnit

class FavoriteOrdersRepository(
    private val networkClient: HttpClient,
    private val addressUtils: AddressesResourceUtils,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    private val cacheConfig = FavoriteOrdersCacheConfig()
    private val ordersMapper = FavoriteOrdersMapper()

    /**
     * The caller's retryCount goes to setRetry together with 500. The executed result is then
     * passed through transform with ordersMapper::mapOrders.
     */
    suspend fun getList(retryCount: Int): FavoriteOrdersResponse = networkClient
        .createRequest(getUrl(Endpoint.Type.GENERAL), newRequestBuilder().apply {
            addString("type_query", "get_user_trips")
            addInt("zlib", 1)
            addInt("v", 1)
        })
        .setDetails(cacheConfig)
        .setLogLevel(RequestMode.NO_RESPONSE)
        .setRetry(retryCount, 500)
        .execute()
        .transform(ordersMapper::mapOrders)

    class FavoriteOrdersCacheConfig : CacheDetails {
        // Two days in milliseconds: 2 × 86,400,000 = 172,800,000.
        override fun getMaxAge(): Long = TimeUnit.DAYS.toMillis(2)

        override fun getName(): String = "get_user_trips_v1"
    }
}
