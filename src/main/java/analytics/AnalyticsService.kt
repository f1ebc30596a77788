/*
 * Declares the analytics contract for user identity, user properties, events sent to one chosen
 * provider, purchases, and per-provider id lookup. The nested enum lists the providers that
 * callers can name.
 */
package analytics

interface AnalyticsService {

    fun setUserId(userId: String)

    fun setUserProperty(key: String, value: String)

    fun setBooleanProperty(key: String, value: Boolean)

    fun setIntProperty(key: String, value: Int)

    /**
     * The tracker has no default, so every event call must pick exactly one provider.
     */
    fun trackEvent(
        name: String,
        params: Map<String, Any?>? = null,
        tracker: AnalyticsProvider,
        sendImmediately: Boolean = false,
    )

    fun getProviderId(tracker: AnalyticsProvider): String?

    fun trackPurchase(
        userId: Long,
        orderId: Long,
        cityId: Int,
        paymentId: Int,
        realTotalPrice: Double,
        tariffId: Int,
        currency: String,
    )

    enum class AnalyticsProvider {
        FIREBASE,
        APP_METRICA,
        APPS_FLYER,
    }

    companion object
}
