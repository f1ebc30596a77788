// The app server stand-in's answers for truck tariffs (services GRUZ "2" and TOW_TRUCK_GRUZ "6"; see AppServer):
// the truck settings (get_gf_settings, read by app.settings.parser.ConfigParser.parseBranches: each city's rent
// times by tariff) and the route price of a truck service (type_query 9, read by order.pricing.OrderParser's truck
// form: one price for each rent time of the tariff, with the porters asked for in json_data). The order's
// jtoken_price_gr_s is the picked price, whose rent time add_order keeps (OrderHandlers).
package appserver

import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64

object TruckHandlers {

    private val truckServices = setOf("2", "6")

    fun register(server: AppServer) {
        server.handle("get_gf_settings") { q ->
            val trucks = q.state.tariffs.filter { it.service in truckServices && it.rentTimes.isNotEmpty() }
            SignInHandlers.ok().put("branches", JSONArray().apply {
                for ((city, tariffs) in trucks.groupBy { it.cityId }) {
                    put(JSONObject().put("city", city).put("is_default", 1).put("rent_times", JSONArray().apply {
                        tariffs.forEach { put(JSONObject().put("car_class_ids", JSONArray().put(it.id)).put("rent_times", JSONArray(it.rentTimes))) }
                    }))
                }
            })
        }
    }

    fun isTruck(q: AppServer.Query): Boolean = q.param("service") in truckServices

    /**
     * The truck form of the route price: for each tariff of the city's service, a price for each of its rent times
     * (client 1/2 the car's price and its next hour, 4/6 the porters' next hour and price, 14/15 the price, 16 its next
     * hour; root 1 the rent time in minutes), and the porters counted.
     */
    fun price(q: AppServer.Query): JSONObject {
        val city = q.state.city(q.param("city")?.toIntOrNull())
        val porters = q.param("json_data")?.let { runCatching { JSONObject(it).optInt("porters") }.getOrNull() } ?: 0
        val time = q.param("ordertime").orEmpty().padStart(4, '0')
        val prices = JSONObject()
        for (t in q.state.tariffs.filter { it.cityId == city.id && it.service == q.param("service") }) {
            val hourly = t.minPrice + porters * t.porterPrice
            prices.put(t.id.toString(), JSONArray().apply {
                for (minutes in t.rentTimes) {
                    val hours = minutes / 60
                    val client = JSONArray(List(18) { 0 })
                    client.put(1, t.minPrice * hours).put(2, t.minPrice).put(4, porters * t.porterPrice)
                        .put(6, porters * t.porterPrice * hours).put(14, hourly * hours).put(15, hourly * hours).put(16, hourly)
                    put(JSONObject().put("client", client).put("root", JSONArray(List(16) { 0 }).put(1, minutes))
                        .put("hash", "${t.id}:$minutes:$porters".hashCode().toString(16)))
                }
            })
        }
        return SignInHandlers.ok().put("_tCcq_", "gruz").put("porters", JSONObject().put("porters_count_requered", porters))
            .put("order_date_time", "${q.param("order_date").orEmpty()} ${time.take(2)}:${time.drop(2)}:00")
            .put("prices", prices)
    }

    /** The rent time (minutes) of the truck price that an order picked (its jtoken_price_gr_s), or null. */
    fun rentMinutes(q: AppServer.Query): Int? = q.param("jtoken_price_gr_s")?.let { token ->
        runCatching { JSONObject(String(Base64.getMimeDecoder().decode(token))).getJSONArray("root").getInt(1) }.getOrNull()
    }
}
