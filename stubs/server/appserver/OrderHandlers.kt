// The app server stand-in's answer to add_order (see AppServer): a signed-in user's new order,
// built from the query that app.order.repository.CreateOrderRepository sends and kept open in
// server.state.orders in the form app.order.parsing.OrderParser reads (get_user_orders_3). The
// answer is what app.order.parser.OrderConfirmationParser reads. A repeated rand_id of the same
// user answers the order already made. The stand-in dispatches no driver: the order stays open.
package appserver

import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64

object OrderHandlers {

    fun register(server: AppServer) {
        server.handle("add_order") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            val randId = q.param("rand_id").orEmpty()
            val points = q.param("order_addresses_j")?.let { points(it) } ?: JSONArray()
            val tariffId = q.param("order_type_auto")?.toIntOrNull()
            val cityId = q.param("city")?.toIntOrNull()
            if (points.length() == 0 || tariffId == null || cityId == null) return@handle SignInHandlers.error("cant_create_order")
            val order = synchronized(q.state.orders) {
                q.state.orders.firstOrNull { it.userId == user.id && randId.isNotEmpty() && it.json.optString("rand_id") == randId }
                    ?: run {
                        val id = (q.state.orders.maxOfOrNull { it.id } ?: 100_000L) + 1
                        ServerState.Order(id, user.id, order(q, points, tariffId, cityId).put("i", id), true).also { q.state.orders += it }
                    }
            }
            SignInHandlers.ok().put("order_id", order.id).put("user_id", user.id).put("ap_time", 0)
                .put("order_bank_card_trans", q.param("order_bank_card_trans").orEmpty())
        }
    }

    /** The route: order_addresses_j is a Base64 JSON list of points (x, y, a, h, p, c, n), as the order keeps it in "a". */
    private fun points(encoded: String): JSONArray? =
        runCatching { JSONArray(String(Base64.getMimeDecoder().decode(encoded), Charsets.UTF_8)) }.getOrNull()

    private fun order(q: AppServer.Query, points: JSONArray, tariffId: Int, cityId: Int): JSONObject {
        // order_time comes as HHmm; the order keeps "yyyy-MM-dd HH:mm" in the city's time.
        val time = q.param("order_time").orEmpty().padStart(4, '0')
        val date = q.param("order_date")?.let { "$it ${time.take(2)}:${time.drop(2).take(2)}" }.orEmpty()
        // order_c_auto is the first payment's part, order_c_auto_b the second's; "p" is the total.
        val secondPrice = q.param("order_c_auto_b")?.toIntOrNull() ?: 0
        val price = (q.param("order_c_auto")?.toIntOrNull() ?: 0) + secondPrice
        return JSONObject().put("rand_id", q.param("rand_id").orEmpty())
            .put("c", cityId).put("s", 0).put("d", date).put("ta", tariffId).put("a", points)
            .put("ci", price).put("p", price).put("pb", secondPrice)
            .apply { q.param("order_payment_type")?.toIntOrNull()?.let { put("t", it) } }
            .apply { q.param("order_payment_type_b")?.toIntOrNull()?.let { put("tb", it) } }
            .put("o", q.param("order_options").orEmpty())
            .put("gs", q.param("gr_cnt_pass")?.toIntOrNull() ?: 0).put("gm", q.param("gr_cnt_porter")?.toIntOrNull() ?: 0)
            .put("cp", q.param("contact_user_phone").orEmpty()).put("cn", q.param("contact_user_name").orEmpty())
    }
}
