/*
 * Carries a status, an optional PaymentError and a URL string.
 */
package app.order.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class UrlResult(status: ResultStatus, apiError: PaymentError?, val url: String) : BaseResult(status, apiError)
