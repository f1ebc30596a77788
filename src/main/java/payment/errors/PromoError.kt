/*
 * Typed PROMO_ERROR and keeps the server message, but equality compares only subWhat.
 */
package payment.errors

class PromoError(
    val subWhat: PromoErrorType,
    customMsg: String?,
) : PaymentError(ApiErrorCode.PROMO_ERROR, customMsg) {

    override fun equals(other: Any?): Boolean {
        return other is PromoError && other.subWhat == subWhat
    }
}
