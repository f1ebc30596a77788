/*
 * Status result that carries a nullable phone string with the status and error.
 */
package app.order.result

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class PhoneResult(status: ResultStatus, error: PaymentError?, val phone: String?) : StatusResult(
    status, error
)
