/*
 * A payment error that carries a count; equality compares only errorType and count and ignores
 * customMessage.
 */
package app.order.error

class CountError(val count: Int, what: AuthErrorCode) : PaymentError(what, null) {
    override fun equals(other: Any?): Boolean {
        return other is CountError
                && other.errorType == errorType
                && other.count == count
    }
}
