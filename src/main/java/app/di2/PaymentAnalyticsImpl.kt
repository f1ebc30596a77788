/*
 * Sends payment and add-card analytics events through AnalyticsTracker, each one to the FIREBASE
 * tracker type. Each event map is built in the same order: event-specific keys go in first, then
 * addCommonParams adds the device, user, login and session values. Those common values are read
 * from AppPreferences and ClientPrefs at the moment of each call, so they reflect the current
 * session.
 */
package app.di2

import analytics.AnalyticsTracker
import app.client.ClientPrefs
import app.core3.ClipboardHelper
import app.settings.AppPreferences
import tgf.core.constants.PaymentType

private const val KEY_DEVICE_ID = "device_id"
private const val KEY_USER_ID = "user_id"
private const val KEY_IS_AUTHORIZED = "is_logged_in"
private const val KEY_SESSION_ID = "session_id"

class PaymentAnalyticsImpl(
    private val appPrefs: AppPreferences,
    private val clientPrefs: ClientPrefs,
    private val analyticsLib: AnalyticsTracker,
) : PaymentAnalytics {

    /**
     * Builds a map with only the common params, for events that carry no keys of their own.
     */
    private fun buildParams(): Map<String, Any?> {
        val params = HashMap<String, Any?>()
        addCommonParams(params)
        return params
    }

    private fun addCommonParams(params: MutableMap<String, Any?>) {
        // device_id and session_id are added only when non-null, while user_id is put even when it
        // is null.
        appPrefs.deviceId?.let { params[KEY_DEVICE_ID] = it }
        params[KEY_USER_ID] = clientPrefs.userId
        // The login flag is stored as the string form of ClipboardHelper.booleanToInt's result.
        params[KEY_IS_AUTHORIZED] = ClipboardHelper.booleanToInt(clientPrefs.isAuthorized).toString()
        appPrefs.sessionId?.let { params[KEY_SESSION_ID] = it }
    }

    override fun trackWebViewLoadError(
        loadingTime: Long,
        errorMessage: String,
        url: String?
    ) {
        // duration is sent as a string of loadingTime, and url is added only when it is non-null.
        val params = hashMapOf<String, Any?>(
            "duration" to loadingTime.toString(),
            "error" to errorMessage
        ).also { if (url != null) it["url"] = url }
        addCommonParams(params)
        analyticsLib.trackEvent("cm_addcard_webview_load_error", params, AnalyticsTracker.TrackerType.FIREBASE)
    }

    override fun trackPaymentRemoved(paymentType: PaymentType) {
        val params = hashMapOf<String, Any?>("method" to toAnalyticsName(paymentType))
        addCommonParams(params)
        analyticsLib.trackEvent("cm_payment_removed", params, AnalyticsTracker.TrackerType.FIREBASE)
    }

    override fun trackPaymentAdded(paymentType: PaymentType) {
        // A card produces two events: first cm_card_added with the common params only, then
        // cm_payment_added with method "card".
        if (paymentType == PaymentType.CARD) {
            analyticsLib.trackEvent(
                "cm_card_added", 
                buildParams(), 
                AnalyticsTracker.TrackerType.FIREBASE
            )
        }

        val params = hashMapOf<String, Any?>("method" to toAnalyticsName(paymentType))
        addCommonParams(params)
        analyticsLib.trackEvent("cm_payment_added", params, AnalyticsTracker.TrackerType.FIREBASE)
    }

    override fun trackPaymentMethodSelected(paymentType: PaymentType, source: PaymentSource) {
    }

    override fun trackAddCardOpened() {
        analyticsLib.trackEvent("cm_add_card_opened", buildParams(), AnalyticsTracker.TrackerType.FIREBASE)
    }

    override fun trackWebViewOpened(loadingTime: Long, url: String?) {
        val params = hashMapOf<String, Any?>("duration" to loadingTime.toString())
            .also { if (url != null) it["url"] = url }
        addCommonParams(params)
        analyticsLib.trackEvent("cm_addcard_webview_open", params, AnalyticsTracker.TrackerType.FIREBASE)
    }
}
