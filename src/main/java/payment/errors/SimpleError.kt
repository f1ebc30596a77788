package payment.errors

/**
 * Простая ошибка только с кодом, без сообщения.
 */
class SimpleError(
    what: ApiErrorCode,
) : PaymentError(what, null) {

    /**
     * Only the code is compared, and the message is always null.
     */
    override fun equals(other: Any?): Boolean {
        return other is SimpleError && other.type == type
    }
}
