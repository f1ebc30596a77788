/*
 * Sub-kinds that ErrorParser maps numeric promo_error_code values onto, with DEFAULT for unlisted
 * codes.
 */
package payment.errors

enum class PromoErrorType {
    DEFAULT,
    NOT_FOUND,
    DATE_TIME_INCORRECT,
    A_IN_INCORRECT,
    A_OUT_INCORRECT,
    TYPE_AUTO_INCORRECT,
    PAYMENT_INCORRECT,
    MIN_SUM,
    MIN_PORTERS_EXCEEDED,
    CAN_NOT_USE,
}
