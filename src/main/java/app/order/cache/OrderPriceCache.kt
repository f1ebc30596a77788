/*
 * Caches an integer price per order id in its own preference file via CappedHistoryPref; reads
 * parse with toIntOrNull, giving null when unparsable.
 */
package app.order.cache

import android.content.Context
import app.prefs.PreferenceDelegates

class OrderPriceCache(context: Context) : PreferenceDelegates(context, "tgfoaccp") {

    private val store =
        CappedHistoryPref<Long, Int>("oac2p")

    companion object

    fun getPrice(orderId: Long): Int? {
        return store[orderId, String::toIntOrNull]
    }

    fun putPrice(orderId: Long, price: Int) {
        store.put(orderId, price)
    }
}
