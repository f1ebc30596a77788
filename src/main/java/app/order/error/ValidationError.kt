/*
 * A general validation error whose custom message defaults to null; two are equal when both
 * errorType and customMessage match.
 */
package app.order.error

class ValidationError(
    what: AuthErrorCode,
    customMsg: String? = null
) : PaymentError(what, customMsg) {
    override fun equals(other: Any?): Boolean {
        return other is ValidationError
                && other.errorType == errorType
                && other.customMessage == customMessage
    }
}
