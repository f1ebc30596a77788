/*
 * Carries an optional transaction id with status and error, and merges two results so that a
 * failure on either side decides the outcome.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class TransactionResult(
    status: ResultStatus,
    error: PaymentError?,
    val transactionId: String?,
) : BaseResult(status, error) {

    companion object {
        /**
         * Builds an ERROR result with the given error and no transaction id.
         */
        fun fromError(error: PaymentError?) =
            TransactionResult(ResultStatus.ERROR, error, null)
    }

    // Prefers the failed result and fills its missing error or transaction id from the other one.
    fun mergeWith(anotherResult: TransactionResult): TransactionResult =
        if (status == ResultStatus.OK && anotherResult.status == ResultStatus.OK) {
            // Both results are OK, so this one is returned unchanged and the other's id and error
            // are dropped.
            this
        } else if (status == ResultStatus.ERROR) {
            // This result failed, so it stays ERROR and its missing fields are filled from the
            // other; e.g. this has error E and no id while the other has id 7, giving ERROR, E, 7.
            TransactionResult(
                status,
                error ?: anotherResult.error,
                transactionId ?: anotherResult.transactionId,
            )
        } else if (anotherResult.status == ResultStatus.ERROR) {
            // Only the other result failed, so its fields take priority and this one's serve as
            // fallback.
            TransactionResult(
                anotherResult.status,
                anotherResult.error ?: error,
                anotherResult.transactionId ?: transactionId,
            )
        } else {
            // Neither status is ERROR, yet they are not both OK; the merge yields ERROR with no
            // error and no id.
            TransactionResult(ResultStatus.ERROR, null, null)
        }
}
