/*
 * Carries an optional balance with a caller-chosen code; equality compares the code and the
 * balance, and two null balances count as equal.
 */
package payment.errors

class BalanceError(
    val balance: Int?,
    what: ApiErrorCode,
) : PaymentError(what, null) {

    override fun equals(other: Any?): Boolean {
        if (other !is BalanceError) return false
        return other.type == this.type && other.balance == balance
    }
}
