/*
 * Declares the analytics contract: events sent to one chosen backend, plus user properties of
 * several types stored by string key.
 */
package analytics

interface AnalyticsTracker {

    enum class TrackerType {
        FIREBASE,
        APP_METRICA
    }

    /**
     * Only the name and the target backend are required; params defaults to null and
     * sendImmediately to false.
     */
    fun trackEvent(
        name: String,
        params: Map<String, Any?>? = null,
        tracker: TrackerType,
        sendImmediately: Boolean = false)

    fun setBoolean(key: String, value: Boolean)

    fun setString(key: String, value: String)

    fun setInt(key: String, value: Int)

    companion object
}
