/*
 * Request result that adds a nullable callToPhone string to the status and optional error from
 * BaseResult.
 */
package app.order.options

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class CallToPhoneResult(status: ResultStatus,
                        error: PaymentError?,
                        val callToPhone: String?) : BaseResult(status, error)
