/*
 * Asks a routing web service for the fastest route through a list of points and returns the result
 * as an EtaResult. calculateRoute builds a JSON body of points, puts the API key in the URL query
 * and the app id in a header, and posts the request. The response then goes to
 * RouteResponseParser.parseEta along with the status from ServiceSource.
 */
package app.driver

import app.driver.parse.RouteResponseParser
import app.eta.model.ApiCredentials
import app.settings3.ServiceSource
import network.httpclient.HttpClient
import network.httpclient.transform
import tgf.core.common.map.LatLng
import app.eta.EtaResult
import text.format.DecimalFormatter

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

class DgisRoutingRepository(
    private val networkClient: HttpClient,
    private val requestsSpecificParams: ServiceSource
) {
    private val routeMapper: RouteResponseParser = RouteResponseParser()
    internal suspend fun calculateRoute(points: List<LatLng>, credentials: ApiCredentials): EtaResult {
        val requestJson = JSONObject()
        requestJson.put("locale", "en")
        requestJson.put("route_mode", "fastest")
        val pointsJson = JSONArray()
        // The first and last points are "stop" points and any in between are "pref" points. A
        // single point is both first and last, so it is a stop.
        points.forEachIndexed { index, point ->
            val pointJson = JSONObject()
            if (index == 0 || index == points.lastIndex)
                pointJson.put("type", "stop")
            else
                pointJson.put("type", "pref")
            pointJson.put("lat", DecimalFormatter.format(point.latitude))
            pointJson.put("lon", DecimalFormatter.format(point.longitude))
            pointsJson.put(pointJson)
        }
        requestJson.put("points", pointsJson)

        val eventReq = Request.Builder()
            .url(String.format("https://routing.api.2gis.com/routing/7.0.0/global?key=%s", credentials.apiKey))
            .post(requestJson.toString().toRequestBody())
            .addHeader("X-App-Id", credentials.appId)
            .build()

        // The request gives up after 10 seconds, and transform maps the response through parseEta.
        val routeResponse = networkClient.newRequest(eventReq)
            .setTimeout(10, TimeUnit.SECONDS)
            .execute()
        return routeResponse.transform { response -> routeMapper.parseEta(response, requestsSpecificParams.status) }
    }

    private companion object
}
