package app.order.prefs

import android.content.Context
import app.order.cache.OrderPriceCache

/**
 * The acceleration (v2) price that was set or offered for an order, kept by order id so that a later
 * payment of the remainder can add it to the price it sends. It is kept in the order price cache, where
 * app.order.parsing.OrderParser reads it back as the order's v2 part of the raise.
 */
class AcceleratorPrefs(context: Context) {

    private val cache = OrderPriceCache(context)

    fun getAcceleration2Price(orderId: Long): Int? = cache.getPrice(orderId)

    fun setAcceleration2Price(orderId: Long, price: Int) = cache.putPrice(orderId, price)
}
