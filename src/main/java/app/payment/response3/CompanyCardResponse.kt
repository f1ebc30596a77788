/*
 * Returns a company id and a card id alongside the status and optional payment error.
 */
package app.payment.response3

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class CompanyCardResponse(
    status: ResultStatus,
    error: PaymentError?,
    val companyId: String,
    val cardId: String
) : StatusResult(status, error)
