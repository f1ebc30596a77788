/*
 * Declares two suspend order calls, one reporting the client notified and one fetching a receipt
 * URL.
 */
package app.order.interactor

import app.order.response.UrlResponse
import network.result.StatusResult

interface OrderActions {
    suspend fun sendClientNotified(orderId: Long): StatusResult
    suspend fun getOrderReceipt(orderId: Long): UrlResponse
}
