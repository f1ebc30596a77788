package payment.events

/**
 * События для внешних подписчиков
 */
sealed class PaymentEvent {

    /**
     * Compared with each subscriber's non-null publisher tag, so null never matches.
     */
    open val tag: String? = null
}
