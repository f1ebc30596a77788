/*
 * Failure kinds a Radar geolocation call can end in: plain objects for fixed HTTP statuses, and
 * data classes carrying the server's description, the status and body, or the thrown exception.
 */
package ru.alneria.sdk.positioning.radar.internal

internal sealed class RadarApiResponseError {
    object RateLimitExceeded : RadarApiResponseError()
    object ServiceUnavailable : RadarApiResponseError()
    object QuotaExceeded : RadarApiResponseError()
    object InvalidApiKey : RadarApiResponseError()
    data class BadRequest(val description: String) : RadarApiResponseError()
    data class UnexpectedError(val code: Int, val message: String?) : RadarApiResponseError()
    data class NetworkError(val throwable: Throwable) : RadarApiResponseError()
}
