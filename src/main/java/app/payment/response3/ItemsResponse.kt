/*
 * Holds a list of order balances along with the status and optional payment error.
 */
package app.payment.response3

import app.payment.model.OrderBalance
import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class ItemsResponse(
    status: ResultStatus,
    error: PaymentError?,
    val items: List<OrderBalance>,
) : StatusResult(status, error)
