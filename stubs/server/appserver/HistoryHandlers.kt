// The app server stand-in's answers to the order history's queries (see AppServer); the list and
// one order's details are get_user_orders_3 (AccountHandlers). hide_history_order drops a closed
// order of the user from the list (order.repository.HistoryOrdersRepository.removeOrder); the
// receipt of a closed order (app.order.repository.OrderActionsRepository, read by
// app.order.parser.OrderReceiptParser): get_user_order_receipt_info and get_order_ofd_ticket.
package appserver

import org.json.JSONObject
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object HistoryHandlers {

    fun register(server: AppServer) {
        server.handle("hide_history_order") { q -> ownClosedOrder(q) { order -> SignInHandlers.ok().also { q.state.orders.remove(order) } } }
        // The receipt's number is the order's, its start the order's time ("d"), its distance the route's straight legs.
        server.handle("get_user_order_receipt_info") { q ->
            ownClosedOrder(q) { order ->
                val date = order.json.optString("d")
                SignInHandlers.ok().put("receipt_number", order.id.toString())
                    .apply { if (date.isNotEmpty()) put("start_date", date) }
                    .put("route_distance_meters", routeMeters(order.json))
            }
        }
        // The fiscal ticket's page, on this server.
        server.handle("get_order_ofd_ticket") { q ->
            ownClosedOrder(q) { order -> SignInHandlers.ok().put("url", "https://${server.host}:${server.httpsPort}/ofd_ticket?order_id=${order.id}") }
        }
    }

    /** Answers for a closed order of the signed-in user (order_id), else the error. */
    private fun ownClosedOrder(q: AppServer.Query, answer: (ServerState.Order) -> JSONObject): JSONObject =
        q.ownOrder({ !it.open }, answer)

    /** The length of the order's route ("a": points x = latitude, y = longitude), point to point, in metres. */
    private fun routeMeters(order: JSONObject): Long {
        val points = order.optJSONArray("a") ?: return 0
        var meters = 0.0
        for (i in 1 until points.length()) {
            val a = points.getJSONObject(i - 1)
            val b = points.getJSONObject(i)
            val dLat = Math.toRadians(b.optDouble("x") - a.optDouble("x"))
            val dLng = Math.toRadians(b.optDouble("y") - a.optDouble("y"))
            val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(a.optDouble("x"))) * cos(Math.toRadians(b.optDouble("x"))) * sin(dLng / 2).pow(2)
            meters += 2 * 6_371_000 * asin(sqrt(h))
        }
        return meters.toLong()
    }
}
