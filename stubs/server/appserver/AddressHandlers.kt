// The app server stand-in's answers to the address queries of the map endpoint (see AppServer):
// closest_address (the known addresses nearest to a point) and search_query (the known addresses
// and cities whose text holds the query), as address.search2.AddressResponseParser reads them.
// The stand-in has no street map: the addresses it knows are the points of the trips in
// server.state.trips, and the cities of server.state.cities (a point inside a city's area with no
// known address near it gets the city itself). It knows no water, so "in_water" is always 0.
package appserver

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder

object AddressHandlers {

    /** A place the stand-in can name: a trip point (an address) or a city's centre (a region). */
    private class Place(val lat: Double, val lng: Double, val item: JSONObject)

    fun register(server: AppServer) {
        server.handle("closest_address") { q ->
            val lat = q.param("lat")?.toDoubleOrNull() ?: return@handle SignInHandlers.error("wrong_location")
            val lng = q.param("lng")?.toDoubleOrNull() ?: return@handle SignInHandlers.error("wrong_location")
            val radiusKm = q.param("radius")?.toDoubleOrNull() ?: 0.5
            val limit = q.param("limit")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
            val city = q.state.cities.firstOrNull { distanceKm(lat, lng, it.lat, it.lng) <= it.radiusKm }
            var near = addresses(q.state).map { it to distanceKm(lat, lng, it.lat, it.lng) }
                .filter { it.second <= radiusKm }.sortedBy { it.second }.take(limit)
            if (near.isEmpty() && city != null) {
                near = listOf(region(city) to distanceKm(lat, lng, city.lat, city.lng))
            }
            SignInHandlers.ok().put("in_water", 0).apply {
                if (q.param("zones") == "1" && city != null) put("zone", city.id.toString())
            }.put("response", items(near))
        }
        server.handle("search_query") { q ->
            val lat = q.param("lat")?.toDoubleOrNull() ?: return@handle SignInHandlers.error("wrong_location")
            val lng = q.param("lng")?.toDoubleOrNull() ?: return@handle SignInHandlers.error("wrong_location")
            val radiusKm = q.param("radius")?.toDoubleOrNull() ?: 1000.0
            // The app escapes the text once more than the form does.
            val words = URLDecoder.decode(q.param("query").orEmpty(), "UTF-8").trim().lowercase()
                .split(' ').filter { it.isNotEmpty() }
            if (words.isEmpty()) return@handle SignInHandlers.ok().put("response", JSONArray())
            val city = q.param("city")?.toIntOrNull()?.let { id -> q.state.cities.firstOrNull { it.id == id } }
            val found = (addresses(q.state) + q.state.cities.map { region(it) })
                .filter { place -> words.all { it in text(place.item) } }
                .filter { city == null || distanceKm(it.lat, it.lng, city.lat, city.lng) <= city.radiusKm }
                .map { it to distanceKm(lat, lng, it.lat, it.lng) }
                .filter { it.second <= radiusKm }.sortedBy { it.second }
            SignInHandlers.ok().put("response", items(found))
        }
    }

    /** The trip points, once each (the same street, house and city count as one address). */
    private fun addresses(state: ServerState): List<Place> =
        state.trips.flatMap { it.points }.distinctBy { Triple(it.street, it.house, it.city) }.map { p ->
            Place(
                p.lat, p.lng,
                JSONObject().put("id", "a${Integer.toHexString("${p.street}|${p.house}|${p.city}".hashCode())}")
                    .put("itemtype", "address").put("highway", p.street).put("house", p.house)
                    .put("name", "").put("parent", p.city).put("lat", p.lat).put("lng", p.lng)
            )
        }

    private fun region(city: ServerState.City): Place = Place(
        city.lat, city.lng,
        JSONObject().put("id", "c${city.id}").put("itemtype", "region").put("name", city.name)
            .put("lat", city.lat).put("lng", city.lng)
    )

    private fun text(item: JSONObject): String =
        listOf("highway", "house", "name", "parent").joinToString(" ") { item.optString(it) }.lowercase()

    private fun items(places: List<Pair<Place, Double>>): JSONArray = JSONArray().apply {
        for ((place, km) in places) put(JSONObject(place.item.toString()).put("dist", km))
    }

    private fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double =
        MapHandlers.distanceMeters(lat1, lng1, lat2, lng2) / 1000
}
