/*
 * Holds the rejected tariff ids, but equality compares only the error code.
 */
package payment.errors

class TariffNotAllowedError(
    val notAllowedTariffIds: Set<Int>,
    what: ApiErrorCode,
) : PaymentError(what, null) {

    override fun equals(other: Any?): Boolean {
        return other is TariffNotAllowedError && other.type == type
    }
}
