/*
 * Receipt operations for an order: URL, detailed info and a client-notified call, each suspending
 * and returning a result object.
 */
package app.order.interactor

import app.order.result.RideReceiptResult
import app.order.result.UrlResult
import core.result.BaseResult

interface OrderReceiptInteractor {

    suspend fun getOrderReceipt(orderId: Long): UrlResult
    suspend fun getOrderReceiptInfo(orderId: Long): RideReceiptResult
    suspend fun sendClientNotified(orderId: Long): BaseResult

}
