/*
 * Holds a client id together with that client's order sum and order count.
 */
package app.promo2

class ClientStats(private val clientId: Int, private val ordersSum: Int, private val ordersCount: Int)
