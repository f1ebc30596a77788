/*
 * Reports PAYMENT_TYPE_DISABLED as its type; only the private sum decides equality.
 */
package payment.errors

class MinSumError(
    private val sum: Int,
) : PaymentError(ApiErrorCode.PAYMENT_TYPE_DISABLED, null) {

    override fun equals(other: Any?): Boolean {
        return other is MinSumError && other.sum == sum
    }
}
