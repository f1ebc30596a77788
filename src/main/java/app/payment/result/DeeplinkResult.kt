/*
 * Carries a single deeplink string along with status and error.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class DeeplinkResult(
    status: ResultStatus,
    error: PaymentError?,
    val deeplink: String,
) : BaseResult(status, error)
