/*
 * A payment error that carries an amount limit. Two instances are equal when both the error code
 * and the limit match.
 */
package app.order.error

class AmountLimitError(
    val amountLimit: Int,
    what: AuthErrorCode,
) : PaymentError(what, null) {

    override fun equals(other: Any?): Boolean {
        return other is AmountLimitError &&
            other.errorType == errorType &&
            other.amountLimit == amountLimit
    }
}
