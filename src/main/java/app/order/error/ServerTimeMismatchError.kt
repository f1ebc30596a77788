/*
 * A payment error that holds the server's current date and a nullable utc value. Equality checks
 * errorType, customMessage and currentServerDate but not utc, so errors that differ only in utc
 * compare equal.
 */
package app.order.error

import java.util.Calendar

class ServerTimeMismatchError(private val currentServerDate: Calendar?, val utc: Long?,
                              what: AuthErrorCode,
                              customMsg: String?) : PaymentError(what, customMsg) {
    override fun equals(other: Any?): Boolean {
        return (other is ServerTimeMismatchError
                && other.errorType == errorType
                && other.customMessage == customMessage
                && other.currentServerDate == currentServerDate)
    }
}
