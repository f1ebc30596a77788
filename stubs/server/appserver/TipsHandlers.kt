// The app server stand-in's hold of a changed price on the card that pays an order (see AppServer): block_change,
// which the tips of an active card order send (the trip's price and the tip together, app.order.interactor
// OrderTipsInteractorImp); the order must be paid by card (type 4, 15 or 16); the held sum is kept on the order ("held"). The stand-in is no payment service: it takes
// no money. The tip itself: set_tea (AccountHandlers).
package appserver

object TipsHandlers {

    fun register(server: AppServer) {
        server.handle("block_change") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            val order = q.state.orders.firstOrNull { it.userId == user.id && it.id == q.param("order_id")?.toLongOrNull() }
            val sum = q.param("order_price")?.toIntOrNull()
            when {
                order == null || order.json.optInt("t") !in listOf(4, 15, 16) -> SignInHandlers.error("order_not_found")
                sum == null || sum < 0 -> SignInHandlers.error("wrong_sum")
                else -> SignInHandlers.ok().put("trans_id", "${order.id}-$sum").also { order.json.put("held", sum) }
            }
        }
    }
}
