/*
 * Requests a driving route over HTTP and turns the reply into an ETA result. calculateRoute builds
 * a JSON body from the given points and posts it. The credentials' key goes in the query string
 * and the app id in a header. The call runs with a ten-second timeout, and the JSON response goes
 * to the route parser with the mapping context from the request params.
 */
package app.di.factories

import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.parsing.RouteParser
import numberformat.NumberFormatter
import org.json.JSONArray
import org.json.JSONObject
import params.RequestsSpecificParams
import tgf.core.common.map.LatLng
import driver.eta.ApiCredentials
import app.eta.EtaResult
import tgf.core.network.common.response.BaseResponse
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class DgisRoutingRepository(
    private val networkClient: HttpClient2,
    private val requestsSpecificParams: RequestsSpecificParams
) {
    private val mapper = RouteParser()

    internal suspend fun calculateRoute(points: List<LatLng>, credentials: ApiCredentials): EtaResult {
        val json = JSONObject().apply {
            put("locale", "en")
            put("route_mode", "fastest")
            put("points", JSONArray().apply {
                // Points are sent in the order given. A single point is both first and last, so it
                // is sent as a stop, and an empty list gives an empty points array.
                points.forEachIndexed { index, latLng ->
                    put(JSONObject().apply {
                        // First and last points are stops, intermediate ones are "pref" points
                        if (index == 0 || index == points.lastIndex) {
                            put("type", "stop")
                        } else {
                            put("type", "pref")
                        }
                        // Coordinates go through the shared number formatter rather than the
                        // default Double-to-string conversion.
                        put("lat", NumberFormatter.format(latLng.latitude))
                        put("lon", NumberFormatter.format(latLng.longitude))
                    })
                }
            })
        }

        val request: Request = Request.Builder()
            .url("https://routing.api.2gis.com/routing/7.0.0/global?key=%s".format(credentials.apiKey))
            .post(json.toString().toRequestBody())
            .addHeader("X-App-Id", credentials.appId)
            .build()

        val call = networkClient.newRequest(request)
            .withTimeout(10, java.util.concurrent.TimeUnit.SECONDS)

        val result: BaseResponse<JSONObject> = call.execute()

        return result.applyTo { mapper.parseRouteEta(it, requestsSpecificParams.mappingContext()) }
    }
}
