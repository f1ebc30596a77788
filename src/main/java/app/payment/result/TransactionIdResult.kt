/*
 * Carries a non-null transaction id with status and error; the empty companion lets companion
 * extensions attach to the class.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class TransactionIdResult(
    status: ResultStatus,
    apiError: PaymentError?,
    val transactionId: String,
) : BaseResult(status, apiError) {

    companion object
}
