/*
 * Carries a status and optional PaymentError with the orders list, its hash, total and active
 * counts, and whether cached orders apply.
 */
package app.order.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.order.domain.entity.TGFOrder

class ActiveOrdersResult(status: ResultStatus, apiError: PaymentError?, val useCacheOrders: Boolean, val totalOrdersCount: Int, private val activeOrdersCount: Int, val orders: List<TGFOrder>, val ordersHash: String)
    : BaseResult(status, apiError)
