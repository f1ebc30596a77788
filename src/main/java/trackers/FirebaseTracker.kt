/*
 * Forwards events and purchases to Firebase Analytics, converting event parameters into a Bundle
 * by the type of each value.
 */
package trackers

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseTracker(context: Context) : Tracker {

    /**
     * Created once, from the context passed to the constructor.
     */
    val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override val providerId: String? = null

    override fun trackEvent(eventName: String, eventParams: Map<String, Any?>?, immediately: Boolean) {
        // A null parameter map logs the event with a null Bundle.
        analytics.logEvent(eventName, eventParams?.toBundle())
    }

    override fun trackPurchase(
        userId: Long,
        orderId: Long,
        cityId: Int,
        paymentId: Int,
        realTotalPrice: Double,
        tariffId: Int,
        currency: String,
    ) {
        // Only the order id (as text), the price and the currency are sent; userId, cityId,
        // paymentId and tariffId are not.
        analytics.logEvent(
            FirebaseAnalytics.Event.PURCHASE,
            Bundle().apply {
                putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId.toString())
                putDouble(FirebaseAnalytics.Param.VALUE, realTotalPrice)
                putString(FirebaseAnalytics.Param.CURRENCY, currency)
            }
        )
    }

    /**
     * Null values are skipped. Types with no Bundle setter here, such as a Short or a list, are
     * stored as their toString text.
     */
    private fun Map<String, Any?>.toBundle(): Bundle = Bundle().also { bundle ->
        forEach { (key, value) ->
            when (value) {
                null -> Unit
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
    }
}
