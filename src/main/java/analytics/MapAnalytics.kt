package analytics

/**
 * The main map's analytics events (MainMapFragment injects it; the fragment calls no member of it yet).
 */
interface MapAnalytics
