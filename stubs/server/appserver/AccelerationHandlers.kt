// The app server stand-in's answers to the raised price of a searching order (see AppServer), as
// app.order.repository.OrderAccelerationRepository asks and app.order.parser.AccelerationResponseParser
// reads: set_acceleration keeps the amount ("c_incr") as the user's open order's raise ("ci", as
// app.order.parsing.OrderParser reads it), in its total ("p"); get_acceleration
// lists the drivers' offers, of which the stand-in, dispatching no driver, has none.
package appserver

import org.json.JSONArray
import org.json.JSONObject

object AccelerationHandlers {

    fun register(server: AppServer) {
        server.handle("set_acceleration") { q ->
            val order = openOrder(q) ?: return@handle SignInHandlers.error("order_not_found")
            // The order's total ("p") takes the new raise ("ci") in place of the old one; the app is told that the order
            // has changed, as TrackingHandlers.moveOrder tells it.
            val raise = q.param("c_incr")?.toIntOrNull() ?: 0
            order.json.put("p", order.json.optInt("p") - order.json.optInt("ci") + raise).put("ci", raise).put("v", order.json.optInt("v") + 1)
            server.signals.event("2", order.id, order.json.optInt("v"), order.json.optInt("s"), order.json.optInt("ed", -1))
            SignInHandlers.ok()
        }
        server.handle("get_acceleration") { q ->
            openOrder(q) ?: return@handle SignInHandlers.error("order_not_found")
            SignInHandlers.ok().put("obj", JSONObject().put("drivers", JSONArray()))
        }
    }

    private fun openOrder(q: AppServer.Query): ServerState.Order? {
        val user = q.state.signedIn(q.params) ?: return null
        return q.state.orders.firstOrNull { it.userId == user.id && it.id == q.param("order_id")?.toLongOrNull() && it.open }
    }
}
