package address.favorite

import core.result.BaseResult
import payment.errors.PaymentError
import network.result.ResultStatus

/**
 * alriVioId is a non-null Long, so failed results still carry a value.
 */
class AlriVioIdResponse(
    status: ResultStatus,
    error: PaymentError?,
    val alriVioId: Long
) : BaseResult(status, error) {
    companion object
}
