package payment.errors

/**
 * Coarse grouping of payment errors, kept apart from the detailed ApiErrorCode.
 */
enum class ErrorCategory {

    /**
     * Не распознано, что за проблема.
     */
    UNKNOWN,

    /**
     * Ошибка мб связана с выбранным типом платежа.
     */
    PAYMENT,

    PROMO,
}
