/*
 * Request result that adds an activated flag to the status and optional error held by BaseResult.
 */
package app.order.options

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class ActivatedResult(status: ResultStatus,
                      error: PaymentError?,
                      val activated: Boolean) : BaseResult(status, error)
