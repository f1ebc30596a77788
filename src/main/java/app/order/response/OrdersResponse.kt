/*
 * Holds a page of TGFOrder items plus an allLoaded flag that says whether more remain.
 */
package app.order.response

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.order.domain.entity.TGFOrder

class OrdersResponse(
    status: ResultStatus,
    apiError: PaymentError?,
    val orders: List<TGFOrder>,
    val allLoaded: Boolean
) : StatusResult(status, apiError) {

    companion object {
        /**
         * Returns OK with no orders and allLoaded false, so an empty result does not mark the list
         * as fully loaded.
         */
        fun createEmpty(): OrdersResponse {
            return OrdersResponse(ResultStatus.OK, null, emptyList(), false)
        }
    }
}
