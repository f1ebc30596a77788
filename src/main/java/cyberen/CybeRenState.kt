package cyberen

/**
 * Pairs an order id with whether that order has offers.
 */
class CybeRenState(
        val orderId: Long,
        val hasOffers: Boolean
)
