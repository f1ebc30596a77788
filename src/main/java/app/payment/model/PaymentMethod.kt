/*
 * Enumerates trip payment methods, each tied to the payment type it maps to.
 */
package app.payment.model

import tgf.core.constants.PaymentType

/**
 * Способ оплаты поездки
 */
enum class PaymentMethod(
    val realPaymentType: PaymentType
) {
    PERSONAL_ACCOUNT(PaymentType.ACCOUNT),
    SBER_SPASIBO(PaymentType.SBER_PAY);

}
