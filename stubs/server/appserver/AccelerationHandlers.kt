// The app server stand-in's answers to the raised price of a searching order (see AppServer), as
// app.order.repository.OrderAccelerationRepository asks and app.order.parser.AccelerationResponseParser
// reads: set_acceleration keeps the amount ("c_incr") on the user's open order; get_acceleration
// lists the drivers' offers, of which the stand-in, dispatching no driver, has none.
package appserver

import org.json.JSONArray
import org.json.JSONObject

object AccelerationHandlers {

    fun register(server: AppServer) {
        server.handle("set_acceleration") { q ->
            val order = openOrder(q) ?: return@handle SignInHandlers.error("order_not_found")
            order.json.put("c_incr", q.param("c_incr")?.toIntOrNull() ?: 0)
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
