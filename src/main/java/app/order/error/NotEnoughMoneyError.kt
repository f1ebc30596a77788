/*
 * An error with the not-enough-money code, tied to one payment type. Two instances are equal when
 * both the code and the payment type match.
 */
package app.order.error

import tgf.core.constants.PaymentType

class NotEnoughMoneyError(
    private val paymentType: PaymentType,
) : PaymentError(AuthErrorCode.NOT_ENOUGH_MONEY, null) {

    override fun equals(other: Any?): Boolean {
        return other is NotEnoughMoneyError &&
            other.errorType == errorType &&
            other.paymentType == paymentType
    }
}
