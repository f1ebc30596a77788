/*
 * A payment error that carries a balance, which may be null. Equality requires the same code and
 * the same balance.
 */
package app.order.error

class BalanceError(
    val balance: Int?,
    what: AuthErrorCode,
) : PaymentError(what, null) {

    override fun equals(other: Any?): Boolean {
        return other is BalanceError &&
            other.errorType == errorType &&
            other.balance == balance
    }
}
