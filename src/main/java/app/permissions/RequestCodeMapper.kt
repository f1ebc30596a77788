/*
 * Maps permission request codes to analytics sources and groups the codes into app, geo and AR
 * sets.
 */
package app.permissions

import app.analytics.AnalyticsSource

object RequestCodeMapper {

    const val GEO_STREAMING = 4
    const val APPLICATION_OPEN = 5
    const val MAIN_SCREEN = 6
    const val GET_CLOSER = 7

    /**
     * Private, so other code reaches this code only through arRequestCodes and mapRequestCode.
     */
    private const val AR_TRACKING = 9

    @JvmField
    val appRequestCodes = intArrayOf(APPLICATION_OPEN, MAIN_SCREEN, GET_CLOSER)

    @JvmField
    val geoRequestCodes = intArrayOf(GEO_STREAMING)

    @JvmField
    val arRequestCodes = intArrayOf(AR_TRACKING)

    @JvmStatic
    fun mapRequestCode(requestCode: Int): AnalyticsSource? {
        // For example, 6 gives AnalyticsSource.MAIN_SCREEN, while any code not listed here, such
        // as 8, gives null.
        return when (requestCode) {
            APPLICATION_OPEN -> AnalyticsSource.APPLICATION_OPEN
            MAIN_SCREEN -> AnalyticsSource.MAIN_SCREEN
            GET_CLOSER -> AnalyticsSource.GET_CLOSER
            GEO_STREAMING -> AnalyticsSource.GEO_STREAMING
            AR_TRACKING -> AnalyticsSource.AR_TRACKING
            else -> null
        }
    }
}
