/*
 * Parses three routing responses into ETA results. parseEta takes the first route and builds its
 * geometry from WKT strings in the maneuver paths, with the help of parseWktPoints.
 * parseRouteSummary reads a summary either at the top level or inside a nested obj whose status
 * must be OK, and decodes its polyline. parseDistanceMatrix collects per-location distances and
 * times. Each method returns an ERROR result with the mapped response when the network call did
 * not succeed.
 */
package app.driver.parse

import app.eta.EtaPoint
import app.eta.EtaResult
import app.eta.RouteEtaResult
import app.tips.mapper.BaseResponseMapper
import geo.GeoUtils
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import payment.response.PaymentResponseParser
import tgf.core.common.map.LatLng
import tgf.core.drivers.domain.entity.ETAEntity

/**
 * Парсер ответов маршрутных API.
 */
class RouteResponseParser : BaseResponseMapper() {

    fun parseEta(response: NetworkResult<JSONObject>, cityId: Int): EtaResult {
        val obj = (response as? SuccessResult)?.data ?: return EtaResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            eta = null
        )

        // Only the exact string "OK" counts as success, and the error field is still mapped from
        // the response in both cases.
        val status = if (obj.optString("status") == "OK") ResultStatus.OK else ResultStatus.ERROR

        var routeEntity: ETAEntity? = null

        if (status == ResultStatus.OK) {
            // Only the first route is used, and when it is missing the status can stay OK with a
            // null eta.
            val result = obj.optJSONArray("result")?.optJSONObject(0)
            if (result != null) {
                val distance = result.optInt("total_distance")
                val duration = result.optInt("total_duration")
                val geometry = ArrayList<LatLng>()

                result.optJSONArray("maneuvers")?.let { maneuvers ->
                    for (i in 0 until maneuvers.length()) {
                        // Maneuvers without an outgoing path or geometry are skipped, and the
                        // points of all segments are joined in order into one route.
                        val maneuver = maneuvers.optJSONObject(i) ?: continue
                        val outcomingPath = maneuver.optJSONObject("outcoming_path") ?: continue
                        val geoObj = outcomingPath.optJSONArray("geometry") ?: continue
                        for (j in 0 until geoObj.length()) {
                            val seg = geoObj.optJSONObject(j)
                            val selection = seg.optString("selection")
                            geometry.addAll(parseWktPoints(selection))
                        }
                    }
                }

                // Minutes use integer division, so 150 seconds become 2, and this source always
                // marks the route as traffic-aware.
                routeEntity = ETAEntity(
                    cityId = cityId,
                    distanceKm = GeoUtils.metersToKm(distance),
                    minutes = duration / 60,
                    withTraffic = true,
                    route = geometry
                )
            }
        }

        return EtaResult(status, mapResponse(response), routeEntity)
    }

    fun parseRouteSummary(response: NetworkResult<JSONObject>, cityId: Int): EtaResult {
        val obj = (response as? SuccessResult)?.data ?: return EtaResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            eta = null
        )

        val routeJson: JSONObject?
        var isJams = false
        // A top-level route_summary wins over a nested obj, and jam equal to 1 marks the route as
        // built with traffic.
        if (obj.has("route_summary")) {
            val jam = obj.optInt("jam")
            isJams = jam == 1
            routeJson = obj.getJSONObject("route_summary")
        }else if(obj.has("obj")) {
            val data = obj.getJSONObject("obj")
            // The nested obj carries its own status, and a non-OK status there leaves no route, so
            // the method returns ERROR.
            val status = PaymentResponseParser.parseStatus(data)
            if(status == ResultStatus.OK) {
                routeJson = data.optJSONObject("route_summary")
                val jam = data.optInt("jam")
                isJams = jam == 1
            }else {
                routeJson = null
            }
        }else {
            routeJson = null
        }

        if (routeJson != null) {

            // Status and error come from the top-level object even when the summary was nested.
            val status = parseStatus(obj)
            val error = mapJson(obj)

            // Distance goes from meters to kilometers, so 2500 becomes 2.5, and seconds become
            // whole minutes, so 90 becomes 1.
            val distance = routeJson.optInt("total_distance") / 1000.0
            val duration = routeJson.optInt("total_time", 0) / 60
            val wkt = routeJson.optString("route")

            // The route string is decoded by GeoUtils.decodePolyline with the argument 6.0.
            val geometry = GeoUtils.decodePolyline(wkt, 6.0)

            return EtaResult(
                status, error, ETAEntity(
                    cityId = cityId,
                    distanceKm = distance,
                    minutes = duration,
                    withTraffic = isJams,
                    route = geometry
                )
            )
        }

        // No summary was found at either level, so the result is an error without eta.
        return EtaResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            eta = null
        )
    }

    fun parseDistanceMatrix(response: NetworkResult<JSONObject>): RouteEtaResult {
        val obj = (response as? SuccessResult)?.data ?: return RouteEtaResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            etaList = emptyList()
        )

        val points = ArrayList<EtaPoint>()
        val responseObj = obj.optJSONObject("obj")
        // Points are collected only when the nested status is OK, but the outer status is still
        // returned, so OK with an empty list is possible.
        if (responseObj != null && PaymentResponseParser.parseStatus(responseObj) == ResultStatus.OK) {
            val pointsArray = responseObj.optJSONArray("distances")
            if (pointsArray != null) {
                for (i in 0 until pointsArray.length()) {
                    val pointJson = pointsArray.optJSONObject(i)
                    val loc = pointJson.optInt("loc_id", -1)
                    // Entries without a loc_id, or with a negative one, are skipped, and a missing
                    // distance or time reads as 0.
                    if (loc >= 0) {
                        points.add(
                            EtaPoint(
                                loc,
                                distanceMeters = pointJson.optInt("distance"),
                                timeSeconds = pointJson.optInt("time")
                            )
                        )
                    }
                }
            }
        }

        return RouteEtaResult(parseStatus(obj), mapJson(obj), points)
    }

    /**
     * Only strings starting with LINESTRING or POINT, in any case, are parsed, and anything else
     * gives no points.
     */
    private fun parseWktPoints(wkt: String): List<LatLng> {
        if (!wkt.startsWith("LINESTRING", true) && !wkt.startsWith("POINT", true)) {
            return emptyList()
        }

        // Keeps only digits, minus signs, spaces, dots and commas, so "LINESTRING(37.6 55.7, 37.61 55.71)"
        // becomes "37.6 55.7, 37.61 55.71".
        val cleanedBuilder = StringBuilder()
        for (char in wkt) {
            if (Character.isDigit(char) || Character.isSpaceChar(char) || char == '.' || char == ',' || char == '-') {
                cleanedBuilder.append(char)
            }
        }
        val cleaned = cleanedBuilder.toString()
        // Whitespace runs are collapsed to single spaces, and the text is split at commas into one
        // coordinate pair per part.
        val pairs = Regex("\\s+").replace(cleaned, " ").split(",")

        val points = ArrayList<LatLng>()
        for (pair in pairs) {
            // Only tokens starting with a digit or a minus sign count as coordinates.
            val coords = pair.split(' ')
                .filter { it.isNotEmpty() && (Character.isDigit(it[0]) || it[0] == '-') }
            // В WKT сначала идёт долгота, затем широта
            val lng = coords.getOrNull(0)?.toDoubleOrNull()
            val lat = coords.getOrNull(1)?.toDoubleOrNull()
            // A pair missing either number is dropped, so "37.6" alone adds nothing, while
            // "POINT(37.6 55.7)" gives one point at latitude 55.7.
            val latLng = if (lat != null && lng != null) LatLng(lat, lng) else null
            if (latLng != null) {
                points.add(latLng)
            }
        }
        return points
    }
}
