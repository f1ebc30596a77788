/*
 * Sends add-card and payment-method events to the analytics service, mostly to Firebase. Every
 * Firebase event is built on a mutable map that addCommonParams completes with device and session
 * ids, when the preferences hold them, plus user and login fields read from the profile settings.
 * Web view events add a duration and, when known, the URL; payment events add a method name from
 * analyticsNameOf. Only onCardAdded goes to AppsFlyer, with its own small map, and source
 * selection sends nothing.
 */
package payment.analytics

import analytics.AnalyticsService
import analytics.AnalyticsService.AnalyticsProvider
import app.client2.ProfileSettings
import app.settings.AppPreferences
import regions.RegionsInteractor
import tgf.core.constants.PaymentType

class AddCardAnalyticsTracker(
    private val appPrefs: AppPreferences,
    private val clientInteractor: ProfileSettings,
    private val analyticsLib: AnalyticsService
) : AddCardAnalytics {
    override fun onAddCardOpened() {
        analyticsLib.trackEvent("cm_add_card_opened", buildCommonParams(), AnalyticsProvider.FIREBASE)
    }

    /**
     * Builds a new map on each call, so events never share one parameter map.
     */
    private fun buildCommonParams(): Map<String, Any> = HashMap<String, Any>().apply { addCommonParams(this) }

    /**
     * Writes into the caller's map, so event keys put there first, such as duration, url or
     * method, stay in place alongside the common keys.
     */
    private fun addCommonParams(params: MutableMap<String, Any>) {
        // Null ids are left out rather than stored, since the map holds non-null Any values.
        appPrefs.deviceId?.let {
            params["device_id"] = it
        }
        params["user_id"] = clientInteractor.birthdayMillis
        params["is_logged_in"] = clientInteractor.isPromoAgreementAccepted.toString()
        appPrefs.sessionId?.let {
            params["session_id"] = it
        }
    }

    override fun onWebViewOpened(loadingTime: Long, url: String?) {
        // The duration is sent as text, so a loading time of 1500 becomes "1500".
        analyticsLib.trackEvent(
            "cm_addcard_webview_open",
            hashMapOf<String, Any>("duration" to loadingTime.toString()).apply {
                if (url != null) {
                    put("url", url)
                }
                addCommonParams(this)
            },
            AnalyticsProvider.FIREBASE
        )
    }

    override fun onWebViewLoadError(loadingTime: Long, errorMessage: String, url: String?) {
        analyticsLib.trackEvent(
            "cm_addcard_webview_load_error",
            hashMapOf<String, Any>(
                "duration" to loadingTime.toString(),
                "error" to errorMessage
            ).apply {
                // The URL key is added only when known, so a null URL sends no url entry at all.
                url?.let { this["url"] = it }
                addCommonParams(this)
            },
            AnalyticsProvider.FIREBASE
        )
    }

    override fun onAddCardSourceSelected(paymentType: PaymentType, source: AddCardSource) {
        // No event is sent for this.
    }

    override fun onPaymentAdded(paymentType: PaymentType) {
        // A card addition sends two events: cm_card_added first, then the generic cm_payment_added
        // with the method card.
        if (paymentType == PaymentType.CARD) {
            analyticsLib.trackEvent("cm_card_added", buildCommonParams(), AnalyticsProvider.FIREBASE)
        }
        // Sent for every payment type; types other than card, SberPay, business card and WB wallet
        // are reported as "other".
        analyticsLib.trackEvent(
            "cm_payment_added",
            hashMapOf<String, Any>("method" to analyticsNameOf(paymentType)).apply {
                addCommonParams(this)
            },
            AnalyticsProvider.FIREBASE
        )
    }

    override fun onPaymentRemoved(paymentType: PaymentType) {
        analyticsLib.trackEvent(
            "cm_payment_removed",
            hashMapOf<String, Any>("method" to analyticsNameOf(paymentType)).apply {
                addCommonParams(this)
            },
            AnalyticsProvider.FIREBASE
        )
    }

    /**
     * Goes to AppsFlyer only and skips the common parameters, reading the city id from
     * RegionsInteractor at the moment of the call.
     */
    override fun onCardAdded() {
        analyticsLib.trackEvent(
            "card_added",
            mapOf(
                "city_id" to RegionsInteractor.cityId,
                "client_id" to clientInteractor.birthdayMillis
            ),
            AnalyticsProvider.APPS_FLYER
        )
    }
}
