// The app server stand-in's answers to the order rating queries (see AppServer), in the form that
// app.order.parser.OrderRatingParser and the status parser read: a signed-in user rates one of
// their orders (server.state.orders or state.trips) once or again; the last rating is kept in
// state.ratings and handed back by get_user_answers.
package appserver

import java.net.URLDecoder

object RatingHandlers {

    fun register(server: AppServer) {
        server.handle("set_driver_rate_with_answers") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            val orderId = q.param("order_id")?.toLongOrNull()
            val stars = q.param("driver_rate")?.toFloatOrNull()
            when {
                orderId == null || !ownsOrder(q.state, user.id, orderId) -> SignInHandlers.error("order_not_found")
                stars == null || stars < 0f || stars > 5f -> SignInHandlers.error("wrong_rate")
                else -> SignInHandlers.ok().also {
                    q.state.ratings[orderId] = ServerState.Rating(stars, decode(q.param("driver_note")), decode(q.param("answer")))
                }
            }
        }
        server.handle("get_user_answers") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            val orderId = q.param("order_id")?.toLongOrNull()
            if (orderId == null || !ownsOrder(q.state, user.id, orderId)) return@handle SignInHandlers.error("order_not_found")
            val rating = q.state.ratings[orderId]
            SignInHandlers.ok().put("order_rating", rating?.stars ?: 0f)
                .put("order_rating_note", rating?.note.orEmpty()).put("answers_s", rating?.answers.orEmpty())
        }
    }

    private fun ownsOrder(state: ServerState, userId: Long, orderId: Long): Boolean =
        state.orders.any { it.id == orderId && it.userId == userId } || state.trips.any { it.id == orderId && it.userId == userId }

    private fun decode(value: String?): String = URLDecoder.decode(value.orEmpty(), "UTF-8")
}
