/*
 * Maps three kinds of routing replies onto EtaResult or EtaListResult. parseRouteEta walks
 * maneuver geometry given as WKT strings, which parseWktPoints turns into LatLng lists.
 * parseRouteSummary reads a route_summary object holding an encoded polyline. parseDistanceMatrix
 * collects distance and time rows for each location. Each method turns a response that is not a
 * SuccessResult into an ERROR result with no data, and a nested obj is used only when
 * UserStatusParser reports OK for it.
 */
package app.parsing

import app.eta.EtaPoint
import geo.GeoUtils
import org.json.JSONObject
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import tgf.core.common.map.LatLng

/**
 * Парсит ответы с маршрутом и ETA.
 */
class RouteParser : ResponseMapper() {

    private fun parseWktPoints(wkt: String): List<LatLng> {
        // Only text starting with LINESTRING or POINT, in any letter case, is parsed; anything
        // else gives an empty list.
        if (!wkt.startsWith("LINESTRING", ignoreCase = true) && !wkt.startsWith("POINT", ignoreCase = true)) {
            return emptyList()
        }

        // Keeps only digits, whitespace, '.', ',' and '-', so negative coordinates keep their sign.
        val cleaned = buildString {
            for (ch in wkt) {
                if (ch.isDigit() || Character.isSpaceChar(ch) || ch == '.' || ch == ',' || ch == '-') append(ch)
            }
        }.replace(Regex("\\s+"), " ")

        // Each comma-separated chunk is one vertex in WKT x y order, so the first number is the
        // longitude. "LINESTRING(30.1 59.9, 30.2 59.95)" gives LatLng(59.9, 30.1) and
        // LatLng(59.95, 30.2), and any third number is ignored.
        val parts = cleaned.split(",")
        val points = mutableListOf<LatLng>()

        for (part in parts) {
            // A token such as ".5" is dropped because it starts with neither a digit nor '-', and
            // its vertex is skipped if two numbers no longer remain.
            val nums = part.split(' ').filter { it.isNotEmpty() && (it[0].isDigit() || it[0] == '-') }
            val lng = nums.getOrNull(0)?.toDoubleOrNull()
            val lat = nums.getOrNull(1)?.toDoubleOrNull()
            if (lat != null && lng != null) {
                points.add(LatLng(lat, lng))
            }
        }

        return points
    }

    fun parseRouteEta(response: Result2<JSONObject>, cityId: Int): app.eta.EtaResult {
        val body = (response as? SuccessResult<JSONObject>)?.body
            ?: return app.eta.EtaResult(ResultStatus.ERROR, buildErrorFromResponse(response), null)

        // Only the exact string OK counts as success; any other value, or a missing status, gives
        // ERROR and no ETA.
        val status = if (body.optString("status") == "OK") ResultStatus.OK else ResultStatus.ERROR
        val eta = if (status == ResultStatus.OK) {
            // Only the first element of result is read. If it is absent, the ETA is null while the
            // status stays OK.
            val result = body.optJSONArray("result")?.optJSONObject(0)
            result?.let {
                val distanceM = it.optInt("total_distance")
                val timeSec = it.optInt("total_duration")

                // Собираем route points
                val routePoints = mutableListOf<LatLng>()
                // Geometry points from every maneuver's outcoming_path are appended in order to
                // form one route. Maneuvers lacking these objects are skipped.
                it.optJSONArray("maneuvers")?.let { maneuvers ->
                    for (i in 0 until maneuvers.length()) {
                        val maneuver = maneuvers.optJSONObject(i) ?: continue
                        val outcoming = maneuver.optJSONObject("outcoming_path") ?: continue
                        val geometry = outcoming.optJSONArray("geometry") ?: continue
                        for (j in 0 until geometry.length()) {
                            val selection = geometry.optJSONObject(j).optString("selection")
                            routePoints.addAll(parseWktPoints(selection))
                        }
                    }
                }

                // Minutes use integer division, so 125 s gives 2. isStandard is always true here.
                tgf.core.drivers.domain.entity.ETAEntity(
                    cityId = cityId,
                    distanceKm = GeoUtils.metersToKilometers(distanceM),
                    timeMinutes = timeSec / 60,
                    isStandard = true,
                    routePoints = routePoints
                )
            }
        } else null

        // The error here is always built from the response wrapper, whereas the other two methods
        // read it from the body.
        return app.eta.EtaResult(status, buildErrorFromResponse(response), eta)
    }

    fun parseRouteSummary(response: Result2<JSONObject>, cityId: Int): app.eta.EtaResult {
        val body = (response as? SuccessResult<JSONObject>)?.body
            ?: return app.eta.EtaResult(ResultStatus.ERROR, buildErrorFromResponse(response), null)

        // 1) route_summary в корне или внутри obj
        var routeObj: JSONObject? = null
        var jam = false
        // A route_summary at the root takes precedence over obj, and jam is read from whichever
        // object supplied the summary.
        if (body.has("route_summary")) {
            routeObj = body.getJSONObject("route_summary")
            jam = body.optInt("jam") == 1
        } else if (body.has("obj")) {
            val obj = body.getJSONObject("obj")
            if (app.userstatus.UserStatusParser.parseResult(obj) == ResultStatus.OK) {
                routeObj = obj.optJSONObject("route_summary")
                jam = obj.optInt("jam") == 1
            }
        }

        if (routeObj == null) return app.eta.EtaResult(ResultStatus.ERROR, buildErrorFromResponse(response), null)

        val status = parseStatus(body)
        val error = buildErrorFromJson(body)

        // 2) Извлекаем данные
        val distanceKm = routeObj.optInt("total_distance") / 1000.0
        // Distance divides metres by 1000.0, so 2500 gives 2.5 km, while time uses integer
        // division, so 359 s gives 5 min. isStandard carries the jam flag.
        val timeMin = routeObj.optInt("total_time", 0) / 60
        val polyline = routeObj.optString("route")
        val routePoints = GeoUtils.decodePolyline(polyline, precision = 6.0)

        val etaEntity = tgf.core.drivers.domain.entity.ETAEntity(
            cityId = cityId,
            distanceKm = distanceKm,
            timeMinutes = timeMin,
            isStandard = jam,
            routePoints = routePoints
        )
        return app.eta.EtaResult(status, error, etaEntity)
    }

    fun parseDistanceMatrix(response: Result2<JSONObject>): app.eta.EtaListResult {
        val body = (response as? SuccessResult<JSONObject>)?.body
            ?: return app.eta.EtaListResult(ResultStatus.ERROR, buildErrorFromResponse(response), emptyList())

        val status = parseStatus(body)
        val error = buildErrorFromJson(body)
        val etaList = mutableListOf<EtaPoint>()

        // Rows are collected only when obj exists and passes UserStatusParser; otherwise the list
        // stays empty while the status still comes from the body. Rows with a missing or negative
        // loc_id are skipped, and a missing distance or time becomes 0.
        body.optJSONObject("obj")?.let { obj ->
            if (app.userstatus.UserStatusParser.parseResult(obj) == ResultStatus.OK) {
                val distances = obj.optJSONArray("distances")
                if (distances != null) {
                    for (i in 0 until distances.length()) {
                        val distObj = distances.optJSONObject(i)
                        val locId = distObj.optInt("loc_id", -1)
                        if (locId < 0) continue
                        etaList.add(
                            EtaPoint(
                                locId = locId,
                                distanceMeters = distObj.optInt("distance"),
                                timeSeconds = distObj.optInt("time")
                            )
                        )
                    }
                }
            }
        }

        return app.eta.EtaListResult(status, error, etaList)
    }
}
