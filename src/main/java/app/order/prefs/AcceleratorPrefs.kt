package app.order.prefs

import android.content.Context
import app.prefs.PreferenceStore

/**
 * The acceleration (v2) price that was set or offered for an order, kept by order id so that a later
 * payment of the remainder can add it to the price it sends.
 */
class AcceleratorPrefs(context: Context) : PreferenceStore(context.getSharedPreferences("accelerator_prefs", 0)) {

    fun getAcceleration2Price(orderId: Long): Int? =
        prefs.getString(acceleration2PriceKey + orderId, null)?.toIntOrNull()

    fun setAcceleration2Price(orderId: Long, price: Int) {
        prefs.edit().putString(acceleration2PriceKey + orderId, price.toString()).apply()
    }

    private companion object {
        const val acceleration2PriceKey = "acceleration2_price_"
    }
}
