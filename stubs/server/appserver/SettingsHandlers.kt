// The app server stand-in's answers to the settings queries of the start (see AppServer), in the
// form that the app's parser reads (app.settings.parser.ConfigParser): the app's settings with the
// cities the server serves and the cross-city settings (the truck settings: TruckHandlers).
package appserver

import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin

object SettingsHandlers {

    fun register(server: AppServer) {
        server.handle("get_settings") { settings(it) }
        server.handle("get_cross_city_settings") { crossCitySettings(it.state) }
    }

    private fun settings(q: AppServer.Query): JSONObject {
        val state = q.state
        val city = state.city(q.param("city")?.toIntOrNull())
        val json = SignInHandlers.ok()
            .put("utc", System.currentTimeMillis() / 1000)
            .put("user_id", state.signedIn(q.params)?.id ?: 0)
            .put("city", city(city)).put("enable_acceleration", if (city.acceleration) 1 else 0)
            .put("cities_ids", JSONArray().apply {
                for (c in state.cities) {
                    put(
                        JSONObject().put("id", c.id).put("name", c.name).put("type", c.service)
                            .put("use_in_selector", 1).put("lat", c.lat).put("lng", c.lng)
                            .put("timezone", c.timezoneHours.toString()).put("id_currency", c.currencyId)
                    )
                }
            })
            .put("zones_map", JSONArray().apply {
                for (c in state.cities) {
                    put(
                        JSONObject().put("city", c.id).put("type", c.service).put("sort", 0).put("active", 1)
                            .put("lines", JSONObject().put("region", encodePolyline(zone(c))))
                    )
                }
            })
            .put("currencies", JSONArray().apply {
                for (c in state.currencies) {
                    put(
                        JSONObject().put("id", c.id).put("icon", c.name).put("iso_name", c.isoName)
                            .put("iso_code", c.isoCode).put("name", c.name).put("c_code", c.countryCode)
                            .put("precision", c.precision)
                    )
                }
            })
            .put("ctmb_gmap", if (state.useGoogleMaps) 1 else 0)
            .put("enable_2gis", if (state.useGoogleMaps) 0 else 1)
            // The users may keep a list of drivers they do not want (ProfileHandlers, ..._driver_bl).
            .put("enbl_black_list", 1)
        return json
    }

    private fun crossCitySettings(state: ServerState): JSONObject =
        SignInHandlers.ok()
            .put("cities", JSONArray().apply { state.cities.forEach { put(city(it)) } })
            .put("options", JSONArray().apply {
                for (o in state.options) {
                    put(JSONObject().put("id_option", o.id).put("name", o.name).put("description", o.description))
                }
            })
            // The app's config (AppConfigurationInteractor): the rights, as base64 JSON, matched against the user's code.
            .put("app_config", java.util.Base64.getEncoder().encodeToString(JSONObject().put("rights", JSONObject().put("tester",
                JSONArray().apply { state.testers.mapNotNull { state.users[it]?.deviceKey }.forEach { put(it) } })).toString().toByteArray()))

    /** One city as ConfigParser.parseCity reads it. */
    private fun city(c: ServerState.City): JSONObject =
        JSONObject().put("id", c.id).put("name", c.name).put("type", c.service)
            .put("center_lat", c.lat).put("center_lng", c.lng).put("radius_cash_km", c.radiusKm.toInt())
            .put("timezone", c.timezoneHours.toString()).put("id_currency", c.currencyId)
            .put("phones", JSONObject().put("operator", c.operatorPhone)).put("en_acc", if (c.acceleration) 1 else 0)

    /** The city's zone: a 16-sided polygon of its radius around its centre. */
    private fun zone(c: ServerState.City): List<Pair<Double, Double>> {
        val dLat = c.radiusKm / 111.32
        val dLng = c.radiusKm / (111.32 * cos(c.lat * PI / 180))
        return (0 until 16).map { i ->
            val a = 2 * PI * i / 16
            c.lat + dLat * sin(a) to c.lng + dLng * cos(a)
        }
    }

    /** Polyline encoding with 6 decimals, as geo.GeoUtils.decodePolyline(s, 6.0) reads it. */
    fun encodePolyline(points: List<Pair<Double, Double>>): String {
        val out = StringBuilder()
        var lastLat = 0L
        var lastLng = 0L
        fun put(delta: Long) {
            var v = if (delta < 0) (delta shl 1).inv() else delta shl 1
            while (v >= 0x20) {
                out.append(((0x20 or (v and 0x1f).toInt()) + 63).toChar())
                v = v shr 5
            }
            out.append((v + 63).toInt().toChar())
        }
        for ((lat, lng) in points) {
            val la = (lat * 1e6).roundToLong()
            val ln = (lng * 1e6).roundToLong()
            put(la - lastLat)
            put(ln - lastLng)
            lastLat = la
            lastLng = ln
        }
        return out.toString()
    }
}
