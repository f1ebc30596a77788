// The app server stand-in's answer to add_order (see AppServer): a signed-in user's new order,
// built from the query that app.order.repository.CreateOrderRepository sends and kept open in
// server.state.orders in the form app.order.parsing.OrderParser reads (get_user_orders_3). The
// answer is what app.order.parser.OrderConfirmationParser reads. A repeated rand_id of the same
// user answers the order already made. The stand-in dispatches no driver: the order stays open.
// Also the route price (type_query 9, app.pricing.request.PriceRequestBuilder, read by
// order.pricing.OrderParser) and the cancel of an order (order.repository.HistoryOrdersRepository:
// pre_order_cancel, order_cancel, order_cancel_reason, read by app.order.parsing.OrderParser).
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
        // The price of each tariff of the city's service at the asked time: the tariff's lowest price, no taximeter.
        server.handle("9") { q ->
            if (TruckHandlers.isTruck(q)) return@handle TruckHandlers.price(q)
            val city = q.state.city(q.param("city")?.toIntOrNull())
            val time = q.param("ordertime").orEmpty().padStart(4, '0')
            val prices = JSONObject()
            for (t in q.state.tariffs.filter { it.cityId == city.id && it.service == q.param("service") }) {
                prices.put(t.id.toString(), JSONObject().put("price", t.minPrice).put("hash", "${t.id}:${t.minPrice}".hashCode().toString(16))
                    .put("taxo_tarif", JSONObject().put("used", 0)))
            }
            SignInHandlers.ok().put("order_date_time", "${q.param("order_date").orEmpty()} ${time.take(2)}:${time.drop(2)}:00")
                .put("prices", prices)
        }
        // Free while no car has arrived; a car at the door (car status "ed" 4) costs the tariff's lowest price (status 3, c_fee).
        server.handle("pre_order_cancel") { q ->
            ownOpenOrder(q) { order ->
                val fee = if (order.json.optInt("ed", -1) == 4) q.state.tariffs.firstOrNull { it.id == order.json.optInt("ta") }?.minPrice ?: 0 else 0
                (if (fee > 0) JSONObject().put("status", 3).put("c_fee", fee) else SignInHandlers.ok())
                    .put("cancellation_reasons", JSONArray().apply {
                        for (r in q.state.cancelReasons) put(JSONObject().put("id", r.id).put("n", r.name).put("img", "").put("opt", r.opt))
                    })
            }
        }
        // The order is closed as canceled ("s" 3); the answer carries its initial price parts.
        server.handle("order_cancel") { q ->
            ownOpenOrder(q) { order ->
                order.json.put("s", 3)
                order.open = false
                SignInHandlers.ok().put("init_order_c_auto", order.json.optInt("p") - order.json.optInt("ci") - order.json.optInt("pb"))
                    .put("init_order_c_auto_b", order.json.optInt("pb"))
            }
        }
        server.handle("order_cancel_reason") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            val order = q.state.orders.firstOrNull { it.userId == user.id && it.id == q.param("order_id")?.toLongOrNull() }
            val reasonId = q.param("cancel_reason_id")?.toIntOrNull()
            when {
                order == null || order.open -> SignInHandlers.error("order_not_found")
                q.state.cancelReasons.none { it.id == reasonId } -> SignInHandlers.error("wrong_cancel_reason")
                else -> SignInHandlers.ok().also { order.json.put("cancel_reason_id", reasonId).put("cancel_reason", q.param("cancel_reason").orEmpty()) }
            }
        }
    }

    /** Answers for an open order of the signed-in user (order_id), else the error. */
    private fun ownOpenOrder(q: AppServer.Query, answer: (ServerState.Order) -> JSONObject): JSONObject =
        q.ownOrder({ it.open }, answer)

    /** The route: order_addresses_j is a Base64 JSON list of points (x, y, a, h, p, c, n), as the order keeps it in "a". */
    private fun points(encoded: String): JSONArray? =
        runCatching { JSONArray(String(Base64.getMimeDecoder().decode(encoded), Charsets.UTF_8)) }.getOrNull()

    private fun order(q: AppServer.Query, points: JSONArray, tariffId: Int, cityId: Int): JSONObject {
        // order_time comes as HHmm; the order keeps "yyyy-MM-dd HH:mm:ss" in the city's time (as app.order.parsing.OrderParser reads "d").
        val time = q.param("order_time").orEmpty().padStart(4, '0')
        val date = q.param("order_date")?.let { "$it ${time.take(2)}:${time.drop(2).take(2)}:00" }.orEmpty()
        // order_c_auto is the first payment's part, order_c_auto_b the second's; "p" is the total.
        val secondPrice = q.param("order_c_auto_b")?.toIntOrNull() ?: 0
        val price = (q.param("order_c_auto")?.toIntOrNull() ?: 0) + secondPrice
        return JSONObject().put("rand_id", q.param("rand_id").orEmpty())
            .put("c", cityId).put("s", 0).put("d", date).put("ta", tariffId).put("a", points)
            .put("ci", 0).put("p", price).put("pb", secondPrice)
            .apply { q.param("order_payment_type")?.toIntOrNull()?.let { put("t", it) } }
            .apply { q.param("order_payment_type_b")?.toIntOrNull()?.let { put("tb", it) } }
            .put("o", q.param("order_options").orEmpty())
            .put("gs", q.param("gr_cnt_pass")?.toIntOrNull() ?: 0).put("gm", q.param("gr_cnt_porter")?.toIntOrNull() ?: 0)
            .apply { TruckHandlers.rentMinutes(q)?.let { put("rent_minutes", it) } }
            .put("cp", q.param("contact_user_phone").orEmpty()).put("cn", q.param("contact_user_name").orEmpty())
            .put("promo_code", java.net.URLDecoder.decode(q.param("promo_code").orEmpty(), "UTF-8"))
            .put("order_note", java.net.URLDecoder.decode(q.param("order_note").orEmpty(), "UTF-8")) // the app sends it URL-encoded
    }
}
