/*
 * Holds one event tracker per backend type, all built once at construction, and passes each event
 * to the tracker the caller picks. User properties of every type are turned into strings and go
 * only to the Firebase tracker's analytics object.
 */
package analytics

import android.content.Context
import trackers.EventTracker
import trackers.FirebaseTracker
import trackers.MetricaTracker

internal class MultiAnalyticsTracker(context: Context) : AnalyticsTracker {

    private val trackers: Map<AnalyticsTracker.TrackerType, EventTracker> = mapOf(
        AnalyticsTracker.TrackerType.FIREBASE to FirebaseTracker(context),
        AnalyticsTracker.TrackerType.APP_METRICA to MetricaTracker()
    )

    override fun trackEvent(
        name: String,
        params: Map<String, Any?>?,
        tracker: AnalyticsTracker.TrackerType,
        sendImmediately: Boolean
    ) {
        trackers[tracker]?.trackEvent(name, params, sendImmediately)
    }

    override fun setBoolean(key: String, value: Boolean) {
        // Booleans are stored as "1" or "0", so anyone reading the property sees a string, not
        // true or false.
        setString(key, if (value) "1" else "0")
    }

    override fun setInt(key: String, value: Int) {
        setString(key, value.toString())
    }

    /**
     * Because of the safe cast and the null-safe calls, this does nothing when the Firebase entry
     * is missing, is not a FirebaseTracker, or has no analytics object.
     */
    override fun setString(key: String, value: String) {
        (trackers[AnalyticsTracker.TrackerType.FIREBASE] as? FirebaseTracker)?.firebaseAnalytics?.setUserProperty(key, value)
    }
}
