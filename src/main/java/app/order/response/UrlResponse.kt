/*
 * Carries a single non-null URL string together with the status and an optional PaymentError.
 */
package app.order.response

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class UrlResponse(status: ResultStatus, apiError: PaymentError?, val url: String) : StatusResult(status, apiError)
