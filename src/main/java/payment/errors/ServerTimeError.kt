package payment.errors

import java.util.Calendar

/**
 * Ошибка в запросе вызвана расхождением времени телефона и сервера.
 */
class ServerTimeError(
    private val calendar: Calendar?, // Может быть null
    val utc: Long?, // Может быть null
    what: ApiErrorCode,
    message: String?
) : PaymentError(what, message) {

    /**
     * utc is in milliseconds. Equality compares code, message and calendar, but not utc.
     */
    override fun equals(other: Any?): Boolean {
        return (other is ServerTimeError) && other.type == type && other.message == message && other.calendar == calendar
    }
}
