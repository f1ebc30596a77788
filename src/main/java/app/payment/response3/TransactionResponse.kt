package app.payment.response3

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

/**
 * Ответ на платеж, содержащий статус, необязательно ошибку и идентификатор транзакции.
 */
class TransactionResponse(
    status: ResultStatus,
    apiError: PaymentError?,
    val transactionId: String
) : StatusResult(status, apiError) {
    /**
     * Empty companion, present so extension functions can be declared on
     * TransactionResponse.Factory.
     */
    companion object Factory
}
