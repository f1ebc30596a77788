/*
 * Uses the same error code as PaymentSumDisabledError but is a distinct type, so the two never
 * compare equal, even with equal sums.
 */
package app.order.error

class PaymentTypeDisabledError2(private val sum: Int) : PaymentError(AuthErrorCode.PAYMENT_TYPE_DISABLED, null) {
    override fun equals(other: Any?): Boolean {
        return other is PaymentTypeDisabledError2 && other.sum == sum
    }
}
