/*
 * Caches a float rate per order id in its own preference file via CappedHistoryPref; reads parse
 * with toFloatOrNull, giving null when unparsable.
 */
package app.order.cache

import android.content.Context
import app.prefs.PreferenceDelegates

class OrderRateCache(context: Context) : PreferenceDelegates(context, "tgforpr0") {

    private val store =
        CappedHistoryPref<Long, Float>("or")

    companion object

    fun getRate(orderId: Long): Float? {
        return store[orderId, String::toFloatOrNull]
    }

    fun putRate(orderId: Long, rate: Float) {
        store.put(orderId, rate)
    }
}
