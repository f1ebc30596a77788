/*
 * Fetches driver details for an order and builds driver avatar links. getDriver first checks an
 * in-memory map of earlier successful responses. On a miss it builds a query, sends it with
 * retries and a one-day cache descriptor, and parses the reply. The reply is stored only when it
 * succeeded and carries a driver. Both the map key and the descriptor name include the cache
 * scope, so entries from one scope are not returned for another.
 */
package app.di.factories

import app.cache.CacheRequest
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.parsing.DriverInfoParser
import app.requests.RequestBodyBuilder as BaseRepository
import app.payment.data.BaseRepository.UserType
import endpoint.Endpoint.RequestGroup as RequestCategory
import params.RequestsSpecificParams
import tgf.core.drivers.domain.entity.response.GetDriverResponse
import tgf.core.repository.common.entity.ImageUrlWrapper
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit

class DriversRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {
    private val mapper = DriverInfoParser()

    /**
     * Builds the descriptor passed to withDetails. Its name holds the cache scope, order, driver,
     * driver type and car, so a null car and an empty car id give the same name.
     */
    private fun DriverInfoSpectator(orderId: Long, driverId: String, driverType: Int, carId: String?): CacheRequest =
        object : CacheRequest {

            private val key =
                "get_driver_info_v1_${requestsParams.cacheScope()}_${orderId}_${driverId}_${driverType}_${carId.orEmpty()}"
            private val maxAge = cacheTtl

            override fun getMaxAgeMillis(): Long = maxAge
            override fun getName(): String = key
        }

    // Successful responses kept in memory, keyed by order, driver and car
    private val memoryCache = Collections.synchronizedMap(HashMap<String, GetDriverResponse>())

    internal suspend fun getDriver(
        orderId: Long,
        driverId: String,
        driverType: Int,
        carId: String?,
        orderCode: String?,
        retryCount: Int
    ): GetDriverResponse {
        // The memory key includes the cache scope, so a switch of scope within one repository
        // instance does not hit earlier entries.
        val key = "${requestsParams.cacheScope()}_${orderId}_${driverId}_${driverType}_${carId.orEmpty()}"

        // The lock is held only for the lookup, not across the network call below.
        synchronized(memoryCache) {
            val cached = memoryCache[key]
            if (cached != null && cached.isSuccess) {
                return cached
            }
        }

        // Car id and order code are sent only when non-null and non-empty, so carId "" and carId
        // null both leave auto_id out.
        val query = createQuery().apply {
            appendString("type_query", "get_driver_info")
            appendString("driver_id", driverId)
            appendLong("order_id", orderId)
            appendInt("type_driver", driverType)
            appendInt("v", 2)
            appendInt("zlib", 1)
            carId?.takeIf { it.isNotEmpty() }?.let {
                appendString("auto_id", it)
            }
            orderCode?.takeIf { it.isNotEmpty() }?.let {
                appendString("order_code", it)
            }
        }

        val request = networkClient.newUrlRequest(
            call = createRequestCall(RequestCategory.GENERAL),
            query = query
        ).withDetails(DriverInfoSpectator(orderId,driverId, driverType,carId)).withRetry(retryCount, 500)

        val result = request.execute().applyTo(mapper::mapDriver)

        if (result.isSuccess && result.driver != null) {
            synchronized(memoryCache) {
                memoryCache[key] = result
            }
        }

        return result
    }

    /**
     * Returns null when the base class yields no URL. Otherwise the URL is tagged with a name
     * built from the driver id, such as driverAvatarImg42 for id "42".
     */
    fun getDriverAvatar(driverId: String, imageSize: Int): ImageUrlWrapper? {
        return getImageUrl(driverId, UserType.DRIVER, imageSize)?.let { url ->
            ImageUrlWrapper(url, "driverAvatarImg$driverId")
        }
    }

    private companion object {
        /**
         * One day, 86,400,000 ms, used as the max age of every driver info descriptor.
         */
        val cacheTtl: Long = TimeUnit.DAYS.toMillis(1)
    }
}
