/*
 * Pairs a list of payment infos with a status of SUCCESS, PARTIALLY or ERROR.
 */
package payment.model

import tgf.core.payment.domain.entity.PaymentInfo

class PaymentsResult(
        private val status: Status2,
        private val payments: List<PaymentInfo>
) {
    enum class Status2 {
        SUCCESS, PARTIALLY, ERROR
    }

    fun getPayments(): List<PaymentInfo> {
        return payments
    }

    fun getStatus(): Status2 {
        return status
    }
}
