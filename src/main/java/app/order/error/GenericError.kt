/*
 * A payment error made of a code alone, and compared by that code.
 */
package app.order.error

class GenericError(what: AuthErrorCode) : PaymentError(what, null) {

    override fun equals(other: Any?): Boolean {
        return other is GenericError &&
            other.errorType == errorType
    }
}
