/*
 * Returns a single link string alongside the status and optional payment error.
 */
package app.payment.response3

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class LinkResponse(
    status: ResultStatus,
    error: PaymentError?,
    val link: String,
) : StatusResult(status, error)
