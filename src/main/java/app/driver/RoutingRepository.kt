/*
 * Fetches routing data through the encrypted route request group: the ETA of a tracked order along
 * a list of points, and routes from several points to one first point. Both methods start from the
 * inherited buildBody, add proxy_router fields in which tp selects the mode, and write every point
 * as a "lat,lng" string under loc[i] keys. Replies are decoded by a single shared
 * RouteResponseParser.
 */
package app.driver

import app.driver.parse.RouteResponseParser
import endpoint.Endpoint
import request.encryption.WithEncryptionRequest
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import network.httpclient.HttpClient
import network.httpclient.transform
import tgf.core.common.map.LatLng
import app.eta.RouteEtaResult as CollectionETAResponse
import app.eta.EtaResult
import text.format.DecimalFormatter

class RoutingRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource,
) : RequestBodyBuilder(requestsSpecificParams) {

    private val routingMapper = RouteResponseParser()

    /**
     * Reads status from the inherited params and hands it to the summary parser as its retry
     * limit.
     */
    fun getMaxRetries(): Int {
        return params.status
    }

    internal suspend fun etaForTrackingOrder(
        points: List<LatLng>,
        prevCarlocation: LatLng?,
        driverId: String,
        ): EtaResult {

        val data = buildBody().apply {
            appendString("type_query", "proxy_router")
            appendInt("zlib", 1)
            appendString("tp", "3")
            appendInt("v", 2)
        }

        // Keys follow list positions from 0, so two points give loc[0] and loc[1]; an empty list
        // sends no loc keys.
        points.forEachIndexed { i, loc ->
            data.appendString("loc[$i]", "${DecimalFormatter.format(loc.latitude)},${DecimalFormatter.format(loc.longitude)}")
        }
        data.appendString("driver_id", driverId)

        // With no previous car location the key is left out entirely.
        if (prevCarlocation != null) {
            data.appendString("prev_car_location", "${DecimalFormatter.format(prevCarlocation.latitude)},${DecimalFormatter.format(prevCarlocation.longitude)}")
        }

        // getMaxRetries is read after the request executes, when the reply is parsed, not when the
        // body is built.
        return networkClient.newBodyRequest(
                WithEncryptionRequest(Endpoint.RequestGroup.ROUTE),
                data
            )
            .execute()
            .transform { routingMapper.parseRouteSummary(it, getMaxRetries()) }
    }

    internal suspend fun fromEachToFirst(first: LatLng, other: List<LatLng>): CollectionETAResponse {
        val data = buildBody().apply {
            appendString("type_query", "proxy_router")
            appendInt("zlib", 1)
            appendString("tp", "2") // tp 2 - от каждой точки кроме 0 к нулевой точке
            appendString("accuracy", "0.002")
            appendInt("v", 2)
        }

        // The first point always takes index 0 and the others are shifted up by one, so two other
        // points become loc[1] and loc[2], matching the tp 2 mode.
        data.appendString("loc[0]", "${DecimalFormatter.format(first.latitude)},${DecimalFormatter.format(first.longitude)}")
        other.forEachIndexed { i, loc ->
            data.appendString("loc[${i + 1}]", "${DecimalFormatter.format(loc.latitude)},${DecimalFormatter.format(loc.longitude)}")
        }

        return networkClient.newBodyRequest(
                WithEncryptionRequest(Endpoint.RequestGroup.ROUTE),
                data
            )
            .execute()
            .transform(routingMapper::parseDistanceMatrix)
    }
}
