/*
 * Carries a status, an optional PaymentError and a lead id string.
 */
package app.order.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class LeadResult(status: ResultStatus, error: PaymentError?, val leadId: String) : BaseResult(status, error)
