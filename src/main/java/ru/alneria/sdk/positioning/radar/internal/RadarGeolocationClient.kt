/*
 * Posts a serialized RadarRequest to the geolocation endpoint and turns the HTTP outcome into a
 * Result of RadarResponse or RadarApiResponseError. The URL and headers are fixed at construction,
 * so each call only encodes the body and sends it through the injected RadarApiHttpClient on the
 * IO dispatcher. Statuses 200 and 204 become success, known error statuses become dedicated
 * errors, other statuses become UnexpectedError, and thrown exceptions become NetworkError.
 */
package ru.alneria.sdk.positioning.radar.internal

import android.net.Uri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import ru.alneria.sdk.Logger
import ru.alneria.sdk.Result
import ru.alneria.sdk.globalApplicationContext
import ru.alneria.sdk.positioning.radar.RadarApiHttpClient

internal class RadarGeolocationClient(
    apiKey: String,
    baseUrl: String,
    appId: String?,
    private val httpClient: RadarApiHttpClient,
) {
    /**
     * Without an explicit appId, the X-App-Id header uses the package name from
     * globalApplicationContext, read once at construction.
     */
    private val xAppId = appId ?: globalApplicationContext.packageName
    private val url: String
    private val headers: Map<String, String> =
        mapOf(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "X-App-Id" to xAppId,
        )

    init {
        // The API key travels as the key query parameter, so a baseUrl of host/api yields
        // host/api/v2/geolocation?key=<apiKey>.
        this.url =
            Uri.parse(baseUrl)
                .buildUpon()
                .appendPath("v2")
                .appendPath("geolocation")
                .appendQueryParameter("key", apiKey)
                .build()
                .toString()
    }

    suspend fun getGeolocation(
        request: RadarRequest
    ): Result<RadarResponse, RadarApiResponseError> {
        // Encoding runs before the try block, so a serialization exception reaches the caller
        // instead of becoming NetworkError.
        val body = Json.encodeToString(request)

        return withContext(Dispatchers.IO) {
            try {
                val response = httpClient.post(url, body, headers)
                Logger.v("RADAR: ${response.code} received.")

                when (response.code) {
                    200 -> {
                        val response = Json.decodeFromString<RadarResponse>(response.body)
                        Logger.v("RADAR message: ${response.state}")
                        Result.Success(response)
                    }

                    204 -> {
                        Logger.v("RADAR message: geoposition_is_not_located")
                        // A 204 has no body to decode, so a response with state
                        // geoposition_is_not_located and code 204 is built locally and still
                        // counts as success.
                        Result.Success(RadarResponse("geoposition_is_not_located", 204))
                    }

                    400 -> {
                        // The 400 body is decoded for its error description, falling back to state
                        // in the log and to Bad request in the error.
                        val response = Json.decodeFromString<RadarResponse>(response.body)
                        Logger.v("RADAR message: ${response.error?.description ?: response.state}")
                        Result.Failure(
                            RadarApiResponseError.BadRequest(response.error?.description ?: "Bad request")
                        )
                    }

                    429 -> {
                        Logger.w("RADAR message: failure: rate limit exceeded")
                        Result.Failure(RadarApiResponseError.RateLimitExceeded)
                    }

                    503 -> {
                        Logger.w("RADAR message: failure: service unavailable")
                        Result.Failure(RadarApiResponseError.ServiceUnavailable)
                    }

                    402 -> {
                        Logger.w("RADAR message: quota exceeded")
                        Result.Failure(RadarApiResponseError.QuotaExceeded)
                    }

                    403 -> {
                        Logger.w("RADAR message: invalid api key")
                        Result.Failure(RadarApiResponseError.InvalidApiKey)
                    }

                    else -> {
                        // Any other status, such as 401 or 500, keeps its raw body for the caller.
                        Logger.w("RADAR message: failure: unexpected error")
                        Result.Failure(
                            RadarApiResponseError.UnexpectedError(response.code, response.body)
                        )
                    }
                }
            } catch (ex: Exception) {
                Logger.w("RADAR message: failure: unexpected network error")
                Result.Failure(RadarApiResponseError.NetworkError(ex))
            }
        }
    }
}
