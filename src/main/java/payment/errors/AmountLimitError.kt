/*
 * Carries a numeric amountLimit with a caller-chosen code; equality needs both the code and the
 * limit to match.
 */
package payment.errors

class AmountLimitError(
    val amountLimit: Int,
    what: ApiErrorCode,
) : PaymentError(what, null) {

    override fun equals(other: Any?): Boolean {
        if (other !is AmountLimitError) return false
        return other.type == this.type && other.amountLimit == amountLimit
    }
}
