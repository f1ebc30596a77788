/*
 * Activates the AppMetrica SDK with the API key from string resources and turns on automatic
 * activity tracking. It then sends named events with parameter maps, where any SDK failure is
 * caught so analytics can never break the calling code.
 */
package analytics2

import android.app.Application
import analytics.StringRes
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig

object AppMetricaTracker {

    /**
     * Any Throwable during activation is printed and swallowed, so startup continues without
     * analytics.
     */
    fun initialize(application: Application) {
        try {
            val appMetricaConfig =
                AppMetricaConfig.newConfigBuilder(
                    application.getString(StringRes.APP_METRICA_API_KEY)
                ).build()

            AppMetrica.activate(application.applicationContext, appMetricaConfig)
            AppMetrica.enableActivityAutoTracking(application)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun trackOrder(
        userId: Long,
        orderId: Long,
        cityId: Int,
        paymentId: Int,
        totalPrice: Double,
        tariffId: Int,
        currency: String
    ) {
        // The order is reported under a fixed event name with client, order, city, sum and tariff
        // parameters.
        trackEvent(
            "Zakaz taxi",
            mapOf(
                "client_id" to userId,
                "order_id" to orderId,
                "city_id" to cityId,
                "order_sum" to totalPrice,
                "auto_type" to tariffId
            )
        )
    }

    fun trackEvent(eventName: String, params: Map<String, Any>?) {
        // Failures from reportEvent are discarded; params may be null.
        runCatching {
            AppMetrica.reportEvent(eventName, params)
        }
    }
}
