/*
 * Extends StatusResult with a response payload of type T, stored as given.
 */
package network.result

import app.order.error.PaymentError
import result.ResultStatus

class DataResult<T>(status: ResultStatus, error: PaymentError?, response: T):
    StatusResult(status, error) {
    val data: T = response
}
