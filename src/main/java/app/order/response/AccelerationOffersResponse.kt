/*
 * Carries the acceleration offers for one order in a status result, together with the order ID and
 * a separate acceleration2Price value.
 */
package app.order.response

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.order.domain.entity.acceleration.AccelerationOfferEntity

class AccelerationOffersResponse(
    status: ResultStatus,
    apiError: PaymentError?,
    val orderId: Long,
    val offers: List<AccelerationOfferEntity>,
    val acceleration2Price: Int,
    private val fromCache: Boolean = false
) : StatusResult(status, apiError) {
}
