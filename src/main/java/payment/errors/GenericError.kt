package payment.errors

/**
 * Простая ошибка с кодом и сообщением.
 * В сообщении может быть `null`.
 */
class GenericError(
    what: ApiErrorCode,
    message: String? = null,
) : PaymentError(what, message) {

    /**
     * Equal when both code and message match, including when both messages are null.
     */
    override fun equals(other: Any?): Boolean {
        return other is GenericError && other.type == type && other.message == message
    }
}
