/*
 * Push signal kinds keyed by a string id; only the driver location and auction order change
 * entries set isActivationRequired to true.
 */
package order.push

enum class PushSignalType(
    val internalId: String,
    val isActivationRequired: Boolean = false
) {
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
         * Scans the entries in declaration order; an id matching none yields null, and ids compare
         * as exact strings, so "02" does not match "2".
         */
        fun findByInternalId(internalId: String): PushSignalType? {
            return values().firstOrNull { it.internalId == internalId }
        }
    }
}
