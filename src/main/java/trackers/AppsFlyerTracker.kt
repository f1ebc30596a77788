/*
 * Sends events and purchases to the AppsFlyer SDK, looking up the SDK instance and the context on
 * each use. A purchase becomes a PURCHASE event passed through trackEvent.
 */
package trackers

import android.content.Context
import app.core.CoreUtils
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib

/**
 * The AppsFlyer provider of analytics.AnalyticsServiceImpl, on the application context of app.core.CoreUtils.
 * Failures of the SDK are dropped so that analytics never breaks the caller (as analytics2.AppMetricaTracker does).
 */
class AppsFlyerTracker : Tracker {

    /**
     * Fetched on every access rather than kept in a field.
     */
    private val appsFlyer: AppsFlyerLib get() = AppsFlyerLib.getInstance()

    private val context: Context get() = CoreUtils.coreUtilsApi.context

    /**
     * Null when the SDK call throws, through runCatching.
     */
    override val providerId: String?
        get() = runCatching { appsFlyer.getAppsFlyerUID(context) }.getOrNull()

    fun setUserId(userId: String) {
        runCatching { appsFlyer.setCustomerUserId(userId) }
    }

    override fun trackEvent(eventName: String, eventParams: Map<String, Any?>?, immediately: Boolean) {
        // Null values are filtered out first, so the non-null assertion in mapValues cannot fail.
        runCatching { appsFlyer.logEvent(context, eventName, eventParams?.filterValues { it != null }?.mapValues { it.value!! }) }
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
        // Going through trackEvent keeps its failure handling. cityId, paymentId and tariffId are
        // not sent.
        trackEvent(
            AFInAppEventType.PURCHASE,
            mapOf(
                AFInAppEventParameterName.REVENUE to realTotalPrice,
                AFInAppEventParameterName.CURRENCY to currency,
                AFInAppEventParameterName.ORDER_ID to orderId,
                AFInAppEventParameterName.CUSTOMER_USER_ID to userId,
            ),
            immediately = true,
        )
    }
}
