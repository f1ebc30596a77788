// The app server stand-in's answers to the promo code queries (see AppServer), in the form that
// app.promo.parse.PromoCodeParser and the error parser (promo_error_code) read: a user adds a code
// that the server has issued (server.state.promoCodes) once; a refill code goes to the user's
// balance.
package appserver

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder

object PromoHandlers {

    fun register(server: AppServer) {
        server.handle("set_promo_code_2") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            val given = URLDecoder.decode(q.param("promo_code").orEmpty(), "UTF-8").trim()
            val code = q.state.promoCodes.firstOrNull { (it.seria + it.number).equals(given, ignoreCase = true) }
                ?: return@handle promoError(1, "not_found")
            val mine = q.state.userPromoCodes.getOrPut(user.id) { java.util.concurrent.CopyOnWriteArrayList() }
            if (mine.any { it.id == code.id }) return@handle promoError(2, "already_added")
            mine += code
            val refill = if (code.type == 2) code.value else 0
            if (refill > 0) q.state.balances.merge(user.id, refill, Int::plus)
            SignInHandlers.ok().put("type", code.type).put("promo_code_name", code.name).put("added_to_account", refill)
        }
        server.handle("get_promo_code_2") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            SignInHandlers.ok().put("array", JSONArray().apply {
                for (c in q.state.userPromoCodes[user.id].orEmpty().filter { it.type != 2 }) {
                    put(
                        JSONObject().put("_id", c.id).put("seria", c.seria).put("number", c.number).put("name", c.name)
                            .put("type", c.type).put(if (c.type == 1) "discount_proc" else "discount_price", c.value)
                            .put("is_active", 1)
                    )
                }
            })
        }
    }

    private fun promoError(code: Int, text: String): JSONObject =
        JSONObject().put("status", 0).put("promo_error_code", code).put("promo_error", text)
}
