/*
 * Carries a count with a caller-chosen code; two instances are equal when the code and the count
 * match.
 */
package payment.errors

class CountLimitError(
    val count: Int,
    what: ApiErrorCode,
) : PaymentError(what, null) {

    override fun equals(other: Any?): Boolean {
        if (other !is CountLimitError) return false
        return other.type == this.type && other.count == count
    }
}
