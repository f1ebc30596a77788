/*
 * Request result adding a nullable phone string to BaseResult's status and error.
 */
package app.order.options

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class PhoneResult(status: ResultStatus,
                  error: PaymentError?,
                  val phone: String?) : BaseResult(status, error)
