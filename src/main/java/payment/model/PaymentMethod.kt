/*
 * Maps each payment method to its PaymentType: the personal account to ACCOUNT and Sber Spasibo to
 * SBER_PAY.
 */
package payment.model

import tgf.core.constants.PaymentType

enum class PaymentMethod(private val paymentType: PaymentType) {
    PERSONAL_ACCOUNT(PaymentType.ACCOUNT),
    SBER_SPASIBO(PaymentType.SBER_PAY);

    fun getPaymentType(): PaymentType {
        return paymentType
    }
}
