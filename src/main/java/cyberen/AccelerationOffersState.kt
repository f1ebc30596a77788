package cyberen

/**
 * Pairs an order id with whether that order has offers.
 */
class AccelerationOffersState(
        val orderId: Long,
        val hasOffers: Boolean
)
