/*
 * Sends three order requests: the receipt details, the receipt link and a client-notified signal.
 * Each builds its body with the inherited buildBody(), adds a type_query value and the order id,
 * and sends it encrypted in the GENERAL group. OrderReceiptParser maps the replies. Only the
 * receipt-details call attaches cache details, one entry per order.
 */
package app.order.repository

import endpoint.Endpoint
import request.encryption.WithEncryptionRequest
import app.order.parser.OrderReceiptParser
import app.order.result.RideReceiptResult as OrderReceiptInfoResponse
import app.order.result.UrlResult as OrderReceiptResponse
import app.requests.RequestBodyBuilder
import app.settings3.ExtendedServiceSource
import cache.CacheDetails
import core.result.BaseResult
import network.httpclient.HttpClient
import network.httpclient.transform
import java.util.concurrent.TimeUnit

internal class OrderActionsRepository(
    private val networkClient: HttpClient,
    requestsSpecificParamsExtended: ExtendedServiceSource
) : RequestBodyBuilder(requestsSpecificParamsExtended) {

    private val mapper: OrderReceiptParser = OrderReceiptParser()

    internal suspend fun loadReceiptInfo(orderId: Long): OrderReceiptInfoResponse {
        val params = buildBody()
        params.appendString("type_query", "get_user_order_receipt_info")
        params.appendLong("order_id", orderId)
        // The cache details are set before execute, so the call can be served from or stored under
        // this order's cache entry.
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .setDetails(createCacheConfig(orderId))
            .execute()
            .transform(mapper::parseReceipt)
    }

    internal suspend fun loadReceiptUrl(orderId: Long): OrderReceiptResponse {
        val params = buildBody()
        params.appendString("type_query", "get_order_ofd_ticket")
        params.appendLong("order_id", orderId)
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform(mapper::parseUrlResult)
    }

    internal suspend fun sendClientNotified(orderId: Long, retryCount: Int): BaseResult {
        val params = buildBody()
        params.appendString("type_query", "client_notified")
        params.appendLong("order_id", orderId)
        // Passes retryCount and 250L to setRetry, while the acceleration setters pass 500L.
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .setRetry(retryCount, 250L)
            .execute()
            .transform(mapper::toResult)
    }

    private companion object {
        private val receiptCacheDuration = TimeUnit.DAYS.toMillis(1)
        private val urlCacheDuration = TimeUnit.DAYS.toMillis(1)

        /**
         * Returns urlCacheDuration. Both durations equal one day, TimeUnit.DAYS.toMillis(1) =
         * 86,400,000 ms.
         */
        val cacheDuration: Long
            get() = urlCacheDuration
    }

    private fun createCacheConfig(orderId: Long): CacheDetails {
        return ReceiptCacheConfig(orderId)
    }

    /**
     * Builds a CacheDetails value whose name and max age are fixed when it is constructed.
     */
    private class ReceiptCacheConfig(
        orderId: Long
    ) : CacheDetails {

        /**
         * The order id in the name keeps each order's cache entry separate. For example, order 42
         * gives "get_user_order_receipt_info_42".
         */
        override val name: String = "get_user_order_receipt_info_$orderId"
        /**
         * Reads the companion's cacheDuration, so each receipt entry gets a max age of 86,400,000
         * ms.
         */
        override val maxAge: Long = cacheDuration
    }
}
