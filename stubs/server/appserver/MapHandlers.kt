// The app server stand-in's answers to the map queries (see AppServer): the drivers' cars
// (server.state.cars) within the radius asked for around the point asked for, as
// app.driver.parse.NearbyCarsParser reads them, a driver's and car's details (get_driver_info), and
// straight-line routes and distances (proxy_router). The stand-in dispatches no drivers, so the
// cars are the ones a test or the start command puts there.
package appserver

import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object MapHandlers {

    fun register(server: AppServer) {
        server.handle("proxy_router") { q -> if (q.param("tp") == "2") distancesToFirst(q) else route(q) }
        // A driver and the car (app.driver.parse.DriverInfoParser): the car whose id is driver_id.
        server.handle("get_driver_info") { q ->
            val car = q.state.cars.firstOrNull { it.id == q.param("driver_id") }
                ?: return@handle SignInHandlers.error("driver_not_found")
            SignInHandlers.ok().put(
                "driver_info",
                JSONObject().put("driver_id", car.id).put("type_driver", q.param("type_driver")?.toIntOrNull() ?: 0)
                    .put("auto_city", car.cityId).put("driver_name", car.driverName).put("driver_family", car.driverFamily)
                    .put("driver_rating", car.rating.toString()).put("driver_rating_count", car.ratingCount)
            ).put(
                "auto_info",
                JSONObject().put("auto_marka", car.brand).put("auto_model", car.model).put("auto_color", car.color)
                    .put("auto_number", car.number).put("type_auto_id", car.tariffId)
            )
        }
        server.handle("get_nearest_cars") { q ->
            val lat = q.param("lat")?.toDoubleOrNull() ?: return@handle SignInHandlers.error("wrong_location")
            val lng = q.param("lng")?.toDoubleOrNull() ?: return@handle SignInHandlers.error("wrong_location")
            val radius = q.param("radius")?.toDoubleOrNull() ?: 3000.0
            val tariff = q.param("auto_id")?.toIntOrNull()?.takeIf { it > 0 }
            val near = q.state.cars.filter {
                distanceMeters(lat, lng, it.lat, it.lng) <= radius && (tariff == null || it.tariffId == tariff)
            }
            SignInHandlers.ok().put("utc", System.currentTimeMillis() / 1000).put("nearest_cars", JSONArray().apply {
                for (c in near) {
                    put(
                        JSONObject().put("id_driver", c.id).put("lat", c.lat).put("lng", c.lng)
                            .put("lat_prev", c.latPrev).put("lng_prev", c.lngPrev).put("auto_city", c.cityId)
                            .put("id_type_auto", c.tariffId).put("is_free", if (c.free) 1 else 0)
                    )
                }
            })
        }
    }

    /**
     * A route through the points loc[0], loc[1], ... (proxy_router, tp 3), as
     * app.driver.parse.RouteResponseParser.parseRouteSummary reads it. The stand-in has no road
     * map: the route is the straight line through the points, driven at [CITY_SPEED_KMH].
     */
    private fun route(q: AppServer.Query): JSONObject {
        val points = generateSequence(0) { it + 1 }.map { q.param("loc[$it]") }.takeWhile { it != null }
            .mapNotNull { p -> p!!.split(',').let { c -> c.getOrNull(0)?.toDoubleOrNull()?.let { la -> c.getOrNull(1)?.toDoubleOrNull()?.let { la to it } } } }
            .toList()
        if (points.size < 2) return SignInHandlers.error("wrong_location")
        val meters = points.zipWithNext { a, b -> distanceMeters(a.first, a.second, b.first, b.second) }.sum()
        return SignInHandlers.ok().put("jam", 0).put(
            "route_summary",
            JSONObject().put("total_distance", meters.toInt()).put("total_time", (meters / (CITY_SPEED_KMH / 3.6)).toInt())
                .put("route", SettingsHandlers.encodePolyline(points))
        )
    }

    /**
     * From each point loc[1], loc[2], ... to loc[0] (proxy_router, tp 2), as
     * app.driver.parse.RouteResponseParser.parseDistanceMatrix reads it: straight lines at
     * [CITY_SPEED_KMH], by the points' indices.
     */
    private fun distancesToFirst(q: AppServer.Query): JSONObject {
        val points = generateSequence(0) { it + 1 }.map { q.param("loc[$it]") }.takeWhile { it != null }
            .map { p -> p!!.split(',').let { c -> c.getOrNull(0)?.toDoubleOrNull() to c.getOrNull(1)?.toDoubleOrNull() } }
            .toList()
        val first = points.firstOrNull()?.takeIf { it.first != null && it.second != null }
            ?: return SignInHandlers.error("wrong_location")
        val distances = JSONArray()
        points.forEachIndexed { i, (lat, lng) ->
            if (i == 0 || lat == null || lng == null) return@forEachIndexed
            val meters = distanceMeters(lat, lng, first.first!!, first.second!!)
            distances.put(JSONObject().put("loc_id", i).put("distance", meters.toInt()).put("time", (meters / (CITY_SPEED_KMH / 3.6)).toInt()))
        }
        return SignInHandlers.ok().put("obj", SignInHandlers.ok().put("distances", distances))
    }

    const val CITY_SPEED_KMH = 30.0

    /** Great-circle distance (haversine). */
    fun distanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = PI / 180
        val a = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).pow(2)
        return 2 * 6_371_000 * asin(sqrt(a))
    }
}
