/*
 * Subscription kinds, each keyed by a string internalId from 2 to 9 and flagged when it must be
 * switched on explicitly; only driver location and auction changes need that.
 */
package app.orders

/**
 * Типы подписок
 *
 * @param activationRequired Не все подписки включаются по-умолчанию.
 */
enum class OrderSignal(val internalId: String, val activationRequired: Boolean = false) {
    ORDER_HAS_CHANGED("2"),
    DRIVER_LOCATION_CHANGED("3", true),
    AUCTION_ORDER_CHANGED("4", true),
    PAID_WAITING_STATE_CHANGED("5"),
    GRUZ_ORDER_TIMER_STATE_CHANGED("6"),
    NEW_MESSAGE_FROM_DRIVER("7"),
    BOOST_ORDER_NEW_OFFER("8"),
    ORDER_OFFERED_TO_DRIVER("9");

    companion object {
        /**
         * Linear search over all values; an unknown id such as "1" gives null.
         */
        fun fromInternalId(internalId: String): OrderSignal? {
            return values().find { it.internalId == internalId }
        }
    }
}
