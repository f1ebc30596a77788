/*
 * Reports its type as PAYMENT_TYPE_DISABLED and keeps a private sum, which alone decides equality.
 */
package payment.errors

class DriverMinBalanceError(
    private val sum: Int,
) : PaymentError(ApiErrorCode.PAYMENT_TYPE_DISABLED, null) {

    override fun equals(other: Any?): Boolean {
        return other is DriverMinBalanceError && other.sum == sum
    }
}
