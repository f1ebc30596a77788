/*
 * Order validation outcomes, with DEFAULT as the first constant at ordinal zero.
 */
package app.order.error

enum class OrderValidationError {
    DEFAULT,
    DATE_TIME_INCORRECT,
    A_IN_INCORRECT,
    A_OUT_INCORRECT,
    TYPE_AUTO_INCORRECT,
    PAYMENT_INCORRECT,
    MIN_SUM,
    MIN_PORTERS_EXCEEDED,
    CAN_NOT_USE
}
