/*
 * Fetches driver info for an order, with a two-level cache. getDriver first looks in a
 * synchronized in-memory map keyed by address, order, driver, driver type and car. On a miss it
 * builds the request body and sends it as a WithEncryptionRequest, with retries and CacheDetails
 * whose maxAge is one day, then parses the reply with DriverInfoParser. A reply goes into memory
 * only if it is ok and holds a driver. getDriverAvatar builds an image URL separately and wraps
 * it.
 */
package app.driver

import app.driver.parse.DriverInfoParser
import endpoint.Endpoint.RequestGroup
import request.encryption.WithEncryptionRequest
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import cache.CacheDetails
import network.httpclient.HttpClient
import network.httpclient.transform
import app.eta.DriverResult as GetDriverResponse
import tgf.core.repository.common.entity.ImageUrlWrapper

import java.util.Collections
import java.util.concurrent.TimeUnit

class DriversRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {
    private val driverMapper: DriverInfoParser = DriverInfoParser()
    /**
     * Reads and writes are also wrapped in synchronized blocks on this map. The lock is not held
     * during the network call, so simultaneous misses for one key each send a request.
     */
    private val memoryCache: MutableMap<String, GetDriverResponse> = Collections.synchronizedMap(hashMapOf())

    /**
     * Like the memory key, this key includes params.address; it also has a version prefix. A null
     * carId and an empty one give the same key.
     */
    private fun buildCacheKey(orderId: Long, driverId: String, driverType: Int, carId: String?): CacheDetails =
        object : CacheDetails {
            override val name: String =
                "get_driver_info_v1_${params.address}_${orderId}_${driverId}_${driverType}_${carId ?: ""}"
            override val maxAge: Long = CACHE_TTL
        }

    internal suspend fun getDriver(orderId: Long, driverId: String, driverType: Int, carId: String?, orderCode: String?, retryCount: Int): GetDriverResponse {
        // Driver memory cache.
        val cacheKey = "${params.address}_${orderId}_${driverId}_${driverType}_${carId ?: ""}"
        synchronized(memoryCache) {
            memoryCache[cacheKey]?.takeIf {
                it.isOk
            }?.let { return it }
        }
        val requestParams = buildBody()
        requestParams.appendString("type_query", "get_driver_info")
        requestParams.appendString("driver_id", driverId)
        requestParams.appendLong("order_id", orderId)
        requestParams.appendInt("type_driver", driverType)
        requestParams.appendInt("v", 2)
        requestParams.appendInt("zlib", 1)
        // A null or empty car id or order code is left out of the body rather than sent blank.
        if (!carId.isNullOrEmpty()) requestParams.appendString("auto_id", carId)
        if (!orderCode.isNullOrEmpty()) requestParams.appendString("order_code", orderCode)

        val response = networkClient
            .newBodyRequest(WithEncryptionRequest(RequestGroup.GENERAL), requestParams)
            .setDetails(buildCacheKey(orderId, driverId, driverType, carId))
            .setRetry(retryCount, 500)
            .execute()
            .transform { driverMapper.parseDriver(it) }
        // A failed reply or one without a driver is not stored, so the next call requests it
        // again.
        if (response.isOk && response.driver != null) {
            synchronized(memoryCache) {
                memoryCache[cacheKey] = response
            }
        }
        return response
    }

    /**
     * Returns null when buildImageUrl gives no URL. The wrapper's name includes the driver id, so
     * each driver gets its own name.
     */
    fun getDriverAvatar(driverId: String, w: Int): ImageUrlWrapper? =
        buildImageUrl(driverId, RequestBodyBuilder.ImageKind.DRIVER, w)?.let { url ->
            ImageUrlWrapper(url, "driverAvatarImg$driverId")
        }

    private companion object {
        /**
         * This is the maxAge of the cache details passed to the network client: 86,400,000 ms.
         */
        val CACHE_TTL: Long = TimeUnit.DAYS.toMillis(1)
    }
}
