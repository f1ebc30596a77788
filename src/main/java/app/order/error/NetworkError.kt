/*
 * A payment error with the network code and an optional cause. Equality compares only the causes,
 * so two cause-less instances are equal.
 */
package app.order.error

class NetworkError(
    private val cause: Throwable?,
) : PaymentError(AuthErrorCode.NETWORK, null) {

    override fun equals(other: Any?): Boolean {
        return if (other is NetworkError) {
            other.cause == cause
        } else {
            false
        }
    }
}
