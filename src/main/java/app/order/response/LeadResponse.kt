/*
 * Carries a lead ID string together with the status and an optional PaymentError.
 */
package app.order.response

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class LeadResponse(
    status: ResultStatus,
    error: PaymentError?,
    val leadId: String
) : StatusResult(status, error)
