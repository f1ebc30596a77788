// The app server stand-in's answers to the bank-card queries (see AppServer): the signed-in user's
// cards of each provider ("" = the plain list, "sberbank", "wbpay") as
// app.businesscard.PaymentResponseParser reads them, their removal, and an order's hold on a card. The stand-in is no payment
// service: it takes no money; a card is linked by the stand-in's own bank form (add, bank_card_form), or put in
// server.state.bankCards by a test or the start command. Company accounts: add_bk_user, get_bk_list, del_bk_user.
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
        // Linking a plain card (add): the link of the bank's form page for a new binding, which the app opens in its
        // web view. The stand-in is the bank too: its form page is the bank_card_form query below.
        server.handle("add") { q ->
            signedIn(q) { user ->
                val binding = "b${user.id}-${q.state.cardBindings.size + q.state.cardsOf(user.id).size + 1}"
                q.state.cardBindings[binding] = user.id to ""
                SignInHandlers.ok().put("url", "https://${server.host}:${server.httpsPort}/?type_query=bank_card_form&binding=$binding")
            }
        }
        // The bank's form page posted with the card (pan, holder, exp as MM/YY): a whole number and a date link the
        // card to the binding's user; the bank then sends the browser to the binding's end, whose type_query is
        // done or fail (AddCardPresenterImpl reads it from the page's address).
        server.handle("bank_card_form") { q ->
            val binding = q.param("binding").orEmpty()
            val (userId, provider) = q.state.cardBindings[binding] ?: (0L to "")
            val pan = q.param("pan").orEmpty().filter(Char::isDigit)
            val exp = q.param("exp").orEmpty().split("/").mapNotNull { it.trim().toIntOrNull() }
            val linked = userId != 0L && pan.length in 13..19 && exp.size == 2 && exp[0] in 1..12
            if (linked) {
                q.state.cardBindings.remove(binding)
                q.state.cardsOf(userId) += ServerState.BankCard(binding, provider, "**** ${pan.takeLast(4)}", q.param("holder").orEmpty(), exp[0], 2000 + exp[1] % 100)
            }
            SignInHandlers.ok().put("url", "https://${server.host}:${server.httpsPort}/?type_query=${if (linked) "done" else "fail"}&binding=$binding")
        }
        server.handle("get_bk_list") { businessCards(it) }
        // A company account added by its card number and code word (add_bk_user, AddBusinessPresenterImpl), and removed.
        server.handle("add_bk_user") { q ->
            signedIn(q) { user ->
                val cards = q.state.businessCards.getOrPut(user.id) { java.util.concurrent.CopyOnWriteArrayList() }
                val card = ServerState.BusinessCard(
                    "bk${user.id}-${cards.size + 1}", q.param("card_name").orEmpty(), q.param("card_word").orEmpty(),
                    q.param("company_name").orEmpty(), q.param("company_inn").orEmpty()
                )
                cards += card
                SignInHandlers.ok().put("card_id", card.id).put("company_id", "c-${card.companyInn}")
            }
        }
        server.handle("del_bk_user") { q ->
            signedIn(q) { user ->
                if (q.state.businessCards[user.id]?.removeIf { it.id == q.param("card_id") } == true) SignInHandlers.ok()
                else SignInHandlers.error("card_not_found")
            }
        }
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

    /** The company (business) accounts that the signed-in user added (get_bk_list, app.businesscard.BusinessCardResponseParser). */
    private fun businessCards(q: AppServer.Query): org.json.JSONObject =
        signedIn(q) { user ->
            SignInHandlers.ok().put("cards", JSONArray().apply {
                for (card in q.state.businessCards[user.id].orEmpty()) {
                    put(
                        org.json.JSONObject().put("card_id", card.id).put("card_name", card.number).put("company_name", card.companyName)
                            .put("company_inn", card.companyInn).put("company_id", "c-${card.companyInn}").put("company_balance", "unlimited")
                    )
                }
            })
        }

    private fun signedIn(q: AppServer.Query, answer: (ServerState.User) -> org.json.JSONObject): org.json.JSONObject =
        q.state.signedIn(q.params)?.let(answer) ?: SignInHandlers.error("user_not_authorized")
}
