/*
 * Returns a page of orders with a status, optional PaymentError and an allLoaded flag.
 */
package app.order.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.order.domain.entity.TGFOrder

class OrdersListResult(status: ResultStatus, apiError: PaymentError?, val orders: List<TGFOrder>, val allLoaded: Boolean)
    : BaseResult(status, apiError)
{
    companion object
    {
        // Builds an OK result with no error, an empty orders list and allLoaded set to false.
        fun createEmpty(): OrdersListResult
        {
            return OrdersListResult(ResultStatus.OK, null, emptyList(), false)
        }
    }
}
