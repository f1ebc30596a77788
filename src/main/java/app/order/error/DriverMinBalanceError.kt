/*
 * A payment-type-disabled error that holds a private sum. Two instances are equal only when their
 * sums match.
 */
package app.order.error

class DriverMinBalanceError(
    private val sum: Int,
) : PaymentError(AuthErrorCode.PAYMENT_TYPE_DISABLED, null) {

    override fun equals(other: Any?): Boolean {
        return other is DriverMinBalanceError &&
            other.sum == sum
    }
}
