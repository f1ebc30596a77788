/*
 * Carries a single payment link string along with status and error.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class PaymentLinkResult(
    status: ResultStatus,
    error: PaymentError?,
    val link: String,
) : BaseResult(status, error)
