package trackers

/**
 * One analytics provider as analytics.AnalyticsServiceImpl drives it: events, a purchase, and the provider's own id
 * for this install (null where the provider gives none).
 */
interface Tracker {
    val providerId: String?

    fun trackEvent(eventName: String, eventParams: Map<String, Any?>?, immediately: Boolean)

    fun trackPurchase(
        userId: Long,
        orderId: Long,
        cityId: Int,
        paymentId: Int,
        realTotalPrice: Double,
        tariffId: Int,
        currency: String,
    )
}
