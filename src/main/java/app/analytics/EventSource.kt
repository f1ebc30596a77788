/*
 * Lists where permission events originate; AnalyticsMapper names each one.
 */
package app.analytics

enum class EventSource {
    APPLICATION_OPEN,
    MAIN_SCREEN,
    GET_CLOSER,
    GEO_STREAMING,
    LOCATION_CATALOG,
    PROFILE,
    VOICE_SEARCH,
    SUPPORT_CHAT,
    AR_TRACKING
}
