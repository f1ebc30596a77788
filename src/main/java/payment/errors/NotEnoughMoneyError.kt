/*
 * Always typed NOT_ENOUGH_MONEY with no message; two instances are equal when the payment type
 * matches, since the code is the same for both.
 */
package payment.errors

import tgf.core.constants.PaymentType

class NotEnoughMoneyError(
    private val paymentType: PaymentType,
) : PaymentError(ApiErrorCode.NOT_ENOUGH_MONEY, null) {

    override fun equals(other: Any?): Boolean {
        if (other !is NotEnoughMoneyError) return false
        return other.type == this.type && other.paymentType == paymentType
    }
}
