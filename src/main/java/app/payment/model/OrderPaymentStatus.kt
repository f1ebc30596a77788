package app.payment.model

import tgf.core.payment.domain.entity.PaymentInfo

/**
 * Статус оплаты поездки
 *
 * @property status статус оплаты
 * @property payments оплаты поездки
 */
class OrderPaymentStatus(
    val status: Status,
    val payments: List<PaymentInfo>
) {
    /**
     * PARTIALLY sits between full success and error for a ride's payments.
     */
    enum class Status {
        SUCCESS,
        PARTIALLY,
        ERROR
    }
}
