/*
 * Sends analytics calls out to three trackers that are built once per instance and kept in a map
 * keyed by provider. The user id goes to the Firebase and AppsFlyer trackers, user properties go
 * only to Firebase, each event goes only to the provider the caller names, and purchases go to
 * every tracker in the map. Boolean and integer properties are turned into strings and sent
 * through the same string property path.
 */
package analytics

import android.content.Context

import trackers.AppMetricaTracker
import trackers.AppsFlyerTracker
import trackers.FirebaseTracker
import trackers.Tracker

class AnalyticsServiceImpl(
    context: Context,
) : AnalyticsService {

    /**
     * There is one tracker per provider. A provider missing from this map makes the lookups below
     * yield null, so that call does nothing.
     */
    private val trackers: Map<AnalyticsService.AnalyticsProvider, Tracker> = mapOf(
        AnalyticsService.AnalyticsProvider.FIREBASE to FirebaseTracker(context),
        AnalyticsService.AnalyticsProvider.APP_METRICA to AppMetricaTracker(),
        AnalyticsService.AnalyticsProvider.APPS_FLYER to AppsFlyerTracker(),
    )

    /**
     * The safe casts reach tracker-specific members. If the stored tracker has another type, that
     * provider is skipped instead of throwing.
     */
    override fun setUserId(userId: String) {
        (trackers[AnalyticsService.AnalyticsProvider.FIREBASE] as? FirebaseTracker)?.analytics
            ?.setUserId(userId)

        (trackers[AnalyticsService.AnalyticsProvider.APPS_FLYER] as? AppsFlyerTracker)?.setUserId(userId)
    }

    override fun setUserProperty(
        key: String,
        value: String,
    ) {
        (trackers[AnalyticsService.AnalyticsProvider.FIREBASE] as? FirebaseTracker)
            ?.analytics
            ?.setUserProperty(key, value)
    }

    override fun setBooleanProperty(
        key: String,
        value: Boolean,
    ) {
        // true becomes "1" and false "0", so setBooleanProperty("x", true) stores "1" under "x".
        setUserProperty(key, if (value) "1" else "0")
    }

    override fun setIntProperty(
        key: String,
        value: Int,
    ) {
        // For example, 42 is stored as the string "42".
        setUserProperty(key, value.toString())
    }

    override fun trackEvent(
        name: String,
        params: Map<String, Any?>?,
        tracker: AnalyticsService.AnalyticsProvider,
        sendImmediately: Boolean,
    ) {
        trackers[tracker]?.trackEvent(
            eventName = name,
            eventParams = params,
            immediately = sendImmediately,
        )
    }

    override fun getProviderId(tracker: AnalyticsService.AnalyticsProvider): String? {
        return trackers[tracker]?.providerId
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
        // Walks every map entry, so one purchase is reported once to each of the three trackers.
        trackers.forEach { entry ->
            entry.value.trackPurchase(
                userId = userId,
                orderId = orderId,
                cityId = cityId,
                paymentId = paymentId,
                realTotalPrice = realTotalPrice,
                tariffId = tariffId,
                currency = currency,
            )
        }
    }
}
