// The app server stand-in's answers to the tariff and option queries of the start (see AppServer),
// in the form that the app's parsers read (tariff.parser.TariffParser, app.options.parse.OptionsResponseParser):
// the tariffs and order options of the cities asked for.
package appserver

import org.json.JSONArray
import org.json.JSONObject

object TariffHandlers {

    fun register(server: AppServer) {
        server.handle("get_car_classes") { carClasses(it) }
        server.handle("get_options") { q ->
            val cities = citiesAsked(q)
            SignInHandlers.ok().put("options", JSONArray().apply {
                for (city in cities) for ((i, o) in q.state.options.withIndex()) {
                    put(
                        JSONObject().put("id_option", o.id).put("city", city).put("name", o.name)
                            .put("description", o.description).put("price", o.price).put("order_by", i)
                    )
                }
            })
        }
    }

    /** The city asked for and the added ones ("add_cities"). */
    private fun citiesAsked(q: AppServer.Query): List<Int> =
        (listOf(q.state.city(q.param("city")?.toIntOrNull()).id) +
            q.param("add_cities").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }).distinct()

    /**
     * The tariffs of the cities asked for, of the services asked for, as full rows: index 1 id,
     * 11 lowest price, 12/13 descriptions, 17 seats, 24 category (-1: by service), 30 service,
     * 31 city.
     */
    private fun carClasses(q: AppServer.Query): JSONObject {
        val cities = citiesAsked(q)
        val services = q.param("service").orEmpty().split(',').filter { it.isNotEmpty() }.toSet()
        val tariffs = q.state.tariffs.filter { it.cityId in cities && (services.isEmpty() || it.service in services) }
        val rows = JSONArray()
        for (t in tariffs) {
            val row = JSONArray().put(0).put(t.id)
            repeat(9) { row.put(0) }
            row.put(t.minPrice).put(t.description).put(t.description).put(0).put("").put(0).put(t.seats)
            repeat(6) { row.put(0) }
            row.put(t.category)
            repeat(5) { row.put(0) }
            row.put(t.service).put(t.cityId).put(0).put("").put(-1)
            rows.put(row)
        }
        val ids = tariffs.map { it.id }
        return SignInHandlers.ok()
            .put("names", JSONArray().apply { tariffs.forEach { put(JSONObject().put("id", it.id).put("name", it.name)) } })
            .put("car_classes", rows)
            .put("ta_short_list", ids.joinToString(","))
            .put("default_type_auto", ids.firstOrNull() ?: 0)
    }
}
