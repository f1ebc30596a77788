/*
 * Carries an order sync result: the orders, a total count, an ordersHash string and a flag telling
 * whether cached orders should be used.
 */
package app.order.response

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.order.domain.entity.TGFOrder

class OrdersSyncResponse(
    status: ResultStatus,
    apiError: PaymentError?,
    val useCacheOrders: Boolean,
    val totalOrdersCount: Int,
    private val activeOrdersCount: Int,
    val orders: List<TGFOrder>,
    val ordersHash: String
) : StatusResult(status, apiError)
