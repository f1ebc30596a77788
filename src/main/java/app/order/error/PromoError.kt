/*
 * Promo failure with the PROMO_ERROR code, a sub-reason and a message; equality compares only the
 * sub-reason.
 */
package app.order.error

class PromoError(
    val subWhat: OrderValidationError,
    customMessage: String?,
) : PaymentError(AuthErrorCode.PROMO_ERROR, customMessage) {

    override fun equals(other: Any?): Boolean {
        return other is PromoError &&
            other.subWhat == subWhat
    }
}
