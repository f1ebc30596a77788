/*
 * Reports its type as PAYMENT_TYPE_DISABLED and keeps a private sum, which alone decides equality.
 */
package payment.errors

class DriverMaxBalanceError(
    private val sum: Int,
) : PaymentError(ApiErrorCode.PAYMENT_TYPE_DISABLED, null) {

    override fun equals(other: Any?): Boolean {
        return other is DriverMaxBalanceError && other.sum == sum
    }
}
