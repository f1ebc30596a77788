package trackers

/**
 * The AppMetrica provider of analytics.AnalyticsServiceImpl: events and orders go through analytics2.AppMetricaTracker,
 * the app's AppMetrica reporter. AppMetrica gives no id that the app reads.
 */
class AppMetricaTracker : Tracker {

    override val providerId: String? = null

    override fun trackEvent(eventName: String, eventParams: Map<String, Any?>?, immediately: Boolean) {
        @Suppress("UNCHECKED_CAST")
        analytics2.AppMetricaTracker.trackEvent(eventName, eventParams?.filterValues { it != null } as Map<String, Any>?)
    }

    override fun trackPurchase(
        userId: Long,
        orderId: Long,
        cityId: Int,
        paymentId: Int,
        realTotalPrice: Double,
        tariffId: Int,
        currency: String,
    ) {
        analytics2.AppMetricaTracker.trackOrder(userId, orderId, cityId, paymentId, realTotalPrice, tariffId, currency)
    }
}
