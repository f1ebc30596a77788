/*
 * Carries an initial order price and a nullable creation Calendar, together with the status and an
 * optional PaymentError.
 */
package app.order.response

import app.order.error.PaymentError
import java.util.Calendar
import network.result.StatusResult
import result.ResultStatus

class OrderCreationResponse(
    status: ResultStatus,
    apiError: PaymentError?,
    val initOrderPrice: Int,
    private val initOrderPriceSecond: Int,
    val orderCreatedAt: Calendar?
) : StatusResult(status, apiError)
