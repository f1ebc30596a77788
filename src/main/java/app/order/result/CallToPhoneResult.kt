/*
 * Status result that carries a nullable callToPhone string alongside the status and optional
 * payment error.
 */
package app.order.result

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class CallToPhoneResult(status: ResultStatus, error: PaymentError?, val callToPhone: String?) : StatusResult(
    status, error
)
