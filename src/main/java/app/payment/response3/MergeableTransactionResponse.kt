package app.payment.response3

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

/**
 * Описывает ответ на платеж, поддерживающий слияние.
 */
class MergeableTransactionResponse(
    status: ResultStatus,
    error: PaymentError?,
    val transactionId: String?
) : StatusResult(status, error) {
    /**
     * Объединяет текущий объект с [other] [MergeableTransactionResponse].
     * Если оба ответа успешны, возвращается текущий объект без учета [transactionId] второго.
     */
    fun merge(other: MergeableTransactionResponse): MergeableTransactionResponse =
        when {
            // When both sides are OK, this is returned unchanged and other's transactionId is
            // dropped.
            status == ResultStatus.OK && other.status == ResultStatus.OK -> this
            // An error on this side wins; missing error and transactionId are taken from other.
            status == ResultStatus.ERROR -> MergeableTransactionResponse(
                status,
                error ?: other.error,
                transactionId ?: other.transactionId
            )
            // Only other failed, so its status is kept and any missing fields are filled from
            // this.
            other.status == ResultStatus.ERROR -> MergeableTransactionResponse(
                other.status,
                other.error ?: error,
                other.transactionId ?: transactionId
            )
            else -> MergeableTransactionResponse(ResultStatus.ERROR, null, null)
        }

    companion object Factory {
        /**
         * Создает [MergeableTransactionResponse] с [ResultStatus.ERROR] и переданной ошибкой.
         */
        fun fromError(error: PaymentError?) =
            MergeableTransactionResponse(ResultStatus.ERROR, error, null)
    }
}
