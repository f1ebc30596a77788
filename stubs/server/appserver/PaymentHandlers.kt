// The app server stand-in's answers to the bank-card queries (see AppServer): the signed-in user's
// cards of each provider ("" = the plain list, "sberbank", "wbpay") as
// app.businesscard.PaymentResponseParser reads them, their removal, and an order's hold on a card. The stand-in is no payment
// service: it links no card and takes no money, so the cards are the ones a test or the start
// command puts in server.state.bankCards.
package appserver

import org.json.JSONArray

object PaymentHandlers {

    fun register(server: AppServer) {
        for (provider in listOf("", "sberbank", "wbpay")) {
            val prefix = if (provider.isEmpty()) "" else "${provider}_"
            server.handle("${prefix}getlist") { q ->
                signedIn(q) { user ->
                    SignInHandlers.ok().put("array", JSONArray().apply {
                        for (card in q.state.cardsOf(user.id).filter { it.provider == provider }) {
                            put(
                                org.json.JSONObject().put("CardId", card.id).put("CardName", card.name)
                                    .put("CardHolder", card.holder).put("ExpMonth", card.expMonth).put("ExpYear", card.expYear)
                            )
                        }
                    })
                }
            }
            server.handle("${prefix}remove") { q ->
                signedIn(q) { user ->
                    val removed = q.state.cardsOf(user.id).removeIf { it.provider == provider && it.id == q.param("card_id") }
                    if (removed) SignInHandlers.ok() else SignInHandlers.error("card_not_found")
                }
            }
        }
        server.handle("get_bk_list") { businessCards(it) }
        // An order's hold on one of the user's plain cards (app.payment2.PaymentProcessor before add_order): the
        // stand-in holds no money; the hold's id is made of the card and the order's rand_id.
        server.handle("block_one") { q ->
            signedIn(q) { user ->
                val card = q.state.cardsOf(user.id).firstOrNull { it.provider == "" && it.id == q.param("card_id") }
                if (card == null) SignInHandlers.error("card_not_found")
                else SignInHandlers.ok().put("trans_id", "${card.id}-${q.param("rand_id").orEmpty()}")
            }
        }
    }

    /**
     * The company (business) cards of the signed-in user (get_bk_list, app.businesscard.BusinessCardResponseParser):
     * the stand-in keeps no company accounts, so the list is empty.
     */
    private fun businessCards(q: AppServer.Query): org.json.JSONObject =
        signedIn(q) { SignInHandlers.ok().put("cards", JSONArray()) }

    private fun signedIn(q: AppServer.Query, answer: (ServerState.User) -> org.json.JSONObject): org.json.JSONObject =
        q.state.signedIn(q.params)?.let(answer) ?: SignInHandlers.error("user_not_authorized")
}
