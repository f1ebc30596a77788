/*
 * A payment error that carries a set of rejected tariff ids; equality compares only the code, not
 * the ids.
 */
package app.order.error

class TariffNotAllowedError(
    val notAllowedTariffIds: Set<Int>,
    what: AuthErrorCode,
) : PaymentError(what, null) {

    override fun equals(other: Any?): Boolean {
        return other is TariffNotAllowedError &&
            other.errorType == errorType
    }
}
