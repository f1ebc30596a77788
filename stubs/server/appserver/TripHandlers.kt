// The app server stand-in's answer to get_user_trips (see AppServer): the signed-in user's past
// trips in server.state.trips, which the app offers to order again, as favorites.FavoriteOrdersParser
// reads them (the points as a Base64 JSON list, "order_addresses_j"). And car_position: the state of
// an order being tracked (app.order.repository.TrackingRepository, app.order.parser.CarPositionParser).
package appserver

import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64

object TripHandlers {

    fun register(server: AppServer) {
        server.handle("get_user_trips") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            SignInHandlers.ok().put("array", JSONArray().apply {
                for (trip in q.state.trips.filter { it.userId == user.id }.sortedByDescending { it.id }) put(trip(trip))
            })
        }
        // The order's status ("s"), its car's status ("ed"), driver ("dr", see TrackingHandlers.moveOrder) and total ("p"); no position.
        server.handle("car_position") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            val order = q.state.orders.firstOrNull { it.userId == user.id && it.id == q.param("order_id")?.toLongOrNull() }
                ?: return@handle SignInHandlers.error("order_not_found")
            SignInHandlers.ok().put("order_status", order.json.optInt("s")).put("auto_status", order.json.optInt("ed", -1))
                .put("driver_id", order.json.optString("dr")).put("order_version", order.json.optInt("v"))
                .put("c_auto_total", order.json.optInt("p"))
                .put("utc", System.currentTimeMillis() / 1000)
        }
    }

    private fun trip(trip: ServerState.Trip): JSONObject {
        val points = JSONArray()
        for (p in trip.points) {
            // "a" is "street [city]", as app.address4.AddressUtils.splitAddress reads it.
            points.put(
                JSONObject().put("x", p.lat).put("y", p.lng).put("a", if (p.city.isEmpty()) p.street else "${p.street} [${p.city}]")
                    .put("c", p.city).put("h", p.house).put("p", p.porch).put("n", p.note)
            )
        }
        return JSONObject().put("_id", trip.id.toString())
            .put("order_addresses_j", Base64.getEncoder().encodeToString(points.toString().toByteArray(Charsets.UTF_8)))
            .put("order_type_auto_id", trip.tariffId).put("order_payment_type", trip.paymentType)
            .put("order_bank_card_id", trip.bankCardId).put("order_note", trip.comment)
            .put("contact_user_phone", trip.passengerPhone).put("contact_user_name", trip.passengerName)
    }
}
