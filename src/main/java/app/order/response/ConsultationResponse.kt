/*
 * Returns a consultation ID inside a status result, with a factory for a bare failure.
 */
package app.order.response

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class ConsultationResponse(
    status: ResultStatus,
    error: PaymentError?,
    val consultationId: String
) : StatusResult(status, error) {

    companion object {
        /**
         * Builds an ERROR result with no error object and an empty consultationId.
         */
        fun createError(): ConsultationResponse {
            return ConsultationResponse(ResultStatus.ERROR, null, "")
        }
    }
}
