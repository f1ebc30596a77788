// The app server stand-in's answers to the queries of a signed-in start (see AppServer): the
// user's orders (app.order.parsing.OrderParser.parseOrderList), account balance and the push
// tokens of the user's devices. A query that no user signs in to gets "user_not_authorized".
package appserver

import org.json.JSONArray
import org.json.JSONObject

object AccountHandlers {

    fun register(server: AppServer) {
        server.handle("get_user_orders_3") { q -> signedIn(q) { user -> orders(q, user) } }
        server.handle("set_user_gcm") { q ->
            signedIn(q) { user ->
                val token = q.param("gcm").orEmpty()
                if (token.isEmpty()) SignInHandlers.error("wrong_gcm") else SignInHandlers.ok().also { user.pushTokens += token }
            }
        }
        // The personal account's balance, by user id (app.businesscard.BusinessCardResponseParser.parseAccountBalances).
        server.handle("get_client_balance") { q ->
            signedIn(q) { user ->
                SignInHandlers.ok().put("balances", JSONObject().put(user.id.toString(), q.state.balances[user.id] ?: 0))
            }
        }
        // A tip for one of the user's orders (order.repository.TipsRepository): kept in state.tips by order id.
        server.handle("set_tea") { q ->
            signedIn(q) { user ->
                val orderId = q.param("order_id")?.toLongOrNull()
                val sum = q.param("order_tea")?.toIntOrNull()
                when {
                    q.state.orders.none { it.id == orderId && it.userId == user.id } -> SignInHandlers.error("order_not_found")
                    sum == null || sum < 0 -> SignInHandlers.error("wrong_tips")
                    else -> SignInHandlers.ok().also { q.state.tips[orderId!!] = sum }
                }
            }
        }
        // A token is dropped from whichever user holds it; phone and code come only as a pair.
        server.handle("del_user_gcm") { q ->
            val token = q.param("gcm").orEmpty()
            q.state.users.values.forEach { it.pushTokens -= token }
            SignInHandlers.ok()
        }
    }

    private fun signedIn(q: AppServer.Query, answer: (ServerState.User) -> JSONObject): JSONObject =
        q.state.signedIn(q.params)?.let(answer) ?: SignInHandlers.error("user_not_authorized")

    /**
     * One order ("order_id"), or a page of the user's orders, newest first: "s" already loaded,
     * "f" asked for; the open ones come in "ao". "hash" identifies the page; status 2 says that the
     * app's page (its "hash") is unchanged, so it keeps its cached orders (ActiveOrdersResult.useCacheOrders).
     */
    private fun orders(q: AppServer.Query, user: ServerState.User): JSONObject {
        val mine = q.state.orders.filter { it.userId == user.id }.sortedByDescending { it.id }
        val orderId = q.param("order_id")?.toLongOrNull()
        if (orderId != null) {
            val order = mine.firstOrNull { it.id == orderId } ?: return SignInHandlers.error("order_not_found")
            return SignInHandlers.ok().put("orders", JSONArray().put(order.json))
        }
        val start = q.param("s")?.toIntOrNull() ?: 0
        val count = q.param("f")?.toIntOrNull() ?: mine.size
        val page = mine.drop(start).take(count)
        val hash = "$start:" + page.joinToString(",") { "${it.id}:${it.open}:${it.json}" }.hashCode()
        return JSONObject().put("status", if (q.param("hash") == hash) 2 else 1)
            .put("ao", JSONArray().apply { page.filter { it.open }.forEach { put(it.json) } })
            .put("orders", JSONArray().apply { page.filter { !it.open }.forEach { put(it.json) } })
            .put("cnt", mine.size).put("cnt_opened", mine.count { it.open })
            .put("hash", hash)
    }
}
