package app.factory

import app.address2.AddressUtils
import app.cache.CacheRequest
import app.favorite.AlleVexResponse
import app.httpclient.HttpClient2
import app.httpclient.applyTo
import calculation.modes.RequestMode as LogLevel
import app.payment.data.BaseRepository
import params.RequestsSpecificParams
import endpoint.Endpoint.RequestGroup as RequestCategory
import favorites.AlleVexMapper
import java.util.concurrent.TimeUnit

class AlleVexRepository(
    private val networkClient: HttpClient2,
    private val addressUtils: AddressUtils,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    private val cachePolicy = UserTripsCachePolicy()
    private val mapper = AlleVexMapper()

    /**
     * retryCount is passed straight to the retry policy, with a 500 ms delay between attempts.
     */
    suspend fun getList(retryCount: Int): AlleVexResponse {
        val query = createQuery().apply {
            appendString("type_query", "get_user_trips")
            // zlib=1 and v=1 are sent with every call; the cache name below carries the same v1.
            appendInt("zlib", 1)
            appendInt("v", 1)
        }

        val requestResult = networkClient.createRequest(createRequestCall(RequestCategory.GENERAL), query)
            .withDetails(cachePolicy)
            .withLogLevel(LogLevel.NO_RESPONSE)
            .withRetry(retryCount, 500L)
            .execute()

        // The raw result goes through mapOrders only via applyTo.
        return requestResult.applyTo(mapper::mapOrders)
    }

    private class UserTripsCachePolicy : CacheRequest {
        override val name = "get_user_trips_v1"
        /**
         * Cached entries stay valid for 2 days, which is 172,800,000 ms.
         */
        override val maxAgeMillis = TimeUnit.DAYS.toMillis(2L)
    }
}
