/*
 * Carries a status, an optional PaymentError and the consultation id.
 */
package app.order.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class ConsultationResult(status: ResultStatus, error: PaymentError?, val consultationId: String)
    : BaseResult(status, error)
{
    companion object
    {
        // Builds an ERROR result with no PaymentError and an empty consultationId.
        fun createError(): ConsultationResult
        {
            return ConsultationResult(ResultStatus.ERROR, null, "")
        }
    }
}
