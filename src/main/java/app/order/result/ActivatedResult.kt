/*
 * Status result that adds an activated flag to the status and optional payment error.
 */
package app.order.result

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class ActivatedResult(status: ResultStatus, error: PaymentError?, val activated: Boolean) :
    StatusResult(status, error)
