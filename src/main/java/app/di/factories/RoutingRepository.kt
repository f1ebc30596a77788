/*
 * Builds routing queries from coordinate lists and sends them as GET requests in the ROUTE request
 * group. Each method adds its own fixed query parameters, then numbered loc[i] entries whose
 * values are "lat,lon" strings made by NumberFormatter. It then runs the call and hands the
 * response through transform to one RouteParser method. The tracking call also sends the driver id
 * and, when present, a previous car location. The other call puts one origin at index 0 ahead of
 * the remaining points.
 */
package app.di.factories

import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.eta.EtaResult
import app.parsing.RouteParser
import app.requests.RequestBodyBuilder as BaseRepository
import params.RequestsSpecificParams
import endpoint.Endpoint.RequestGroup as RequestCategory
import numberformat.NumberFormatter
import tgf.core.common.map.LatLng
import tgf.core.drivers.domain.entity.response.CollectionETAResponse

class RoutingRepository(private val networkClient: HttpClient2, requestParams: RequestsSpecificParams) : BaseRepository(requestParams) {

    private val mapper = RouteParser()

    /**
     * Read from the inherited request params on every access and passed on to parseRouteSummary.
     */
    val requestLimit: Int
        get() = requestsParams.requestLimit

    /**
     * Points are sent in list order, so loc[i] is points[i]; an empty list sends no loc entries.
     */
    internal suspend fun etaForTrackingOrder(points: List<LatLng>, prevCarlocation: LatLng?, driverId: String): EtaResult {
        val queryBuilder = createQueryBuilder()
            .append("type_query", "proxy_router")
            .append("zlib", 1)
            .append("tp", "3")
            .append("v", 2)
        val sb = StringBuilder()
        for ((index, p) in points.withIndex()) {
            // The single builder is reused, so it is cleared first; otherwise the keys would pile
            // up, as in loc[0]loc[1].
            sb.setLength(0)
            sb.append("loc[").append(index).append("]")
            queryBuilder.append(sb.toString(), NumberFormatter.format(p.latitude) + "," + NumberFormatter.format(p.longitude))
        }
        queryBuilder.append("driver_id", driverId)
        // When null, the parameter is left out rather than sent with an empty value.
        if (prevCarlocation != null) {
            queryBuilder.append("prev_car_location", NumberFormatter.format(prevCarlocation.latitude) + "," + NumberFormatter.format(prevCarlocation.longitude))
        }
        val response = networkClient.get(createRequestCall(RequestCategory.ROUTE), queryBuilder).execute()
        // The response is mapped by parseRouteSummary together with the current requestLimit.
        return response.applyTo { mapper.parseRouteSummary(it, requestLimit) }
    }

    internal suspend fun fromEachToFirst(first: LatLng, other: List<LatLng>): CollectionETAResponse {
        val queryBuilder = createQueryBuilder()
            .append("type_query", "proxy_router")
            .append("zlib", 1)
            .append("tp", "2")
            .append("accuracy", "0.002")
            .append("v", 2)
        var sb = StringBuilder()
        sb.append("loc[").append(0).append("]")
        queryBuilder.append(sb.toString(), NumberFormatter.format(first.latitude) + "," + NumberFormatter.format(first.longitude))
        // the first point takes index 0, the others follow it
        for ((index, p) in other.withIndex()) {
            sb = StringBuilder()
            // The offset moves the others past the first point: two other points give loc[1] and
            // loc[2].
            sb.append("loc[").append(index + 1).append("]")
            queryBuilder.append(sb.toString(), NumberFormatter.format(p.latitude) + "," + NumberFormatter.format(p.longitude))
        }
        val response = networkClient.get(createRequestCall(RequestCategory.ROUTE), queryBuilder).execute()
        // The response is mapped by mapETAFromOneToAll into the collection result.
        return response.applyTo { mapper.mapETAFromOneToAll(it) }
    }
}
