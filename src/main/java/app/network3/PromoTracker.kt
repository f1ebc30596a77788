/*
 * Reports promo-code events to analytics through the injected AnalyticsService. trackPromoAdded
 * sends one event to Firebase and a second, richer event to AppsFlyer, and the profile settings
 * supply a value for the AppsFlyer event.
 */
package app.network3

import analytics.AnalyticsService
import app.client2.ProfileSettings

class PromoTracker(
    private val clientInteractor: ProfileSettings,
    private val analyticsLib: AnalyticsService,
) {

    fun trackPromoScreenOpened() {
    }

    fun trackPromoEntered(promo: String?) {
    }

    fun trackPromoResult(promo: String, isSuccess: Boolean) {
    }

    fun trackPromoApplied(applied: Boolean) {
    }

    fun trackPromoStatus(isActive: Boolean, promocode: String) {
    }

    fun trackPromoCleared() {
    }

    fun trackPromoDismissed() {
    }

    fun trackPromoOpen(promoCode: String, from: String) {
    }

    fun trackPromoRemoved(promoCode: String?) {
    }

    fun trackPromoAttempt(promoCode: String, isApplied: Boolean) {
    }

    /**
     * Sends two events with different names for the same promo number. The Firebase event carries
     * only the number, while the AppsFlyer event also carries type and value. A null type or value
     * is sent as an empty string, so type=null and value=10 give promo_type "" and promo_value
     * "10".
     */
    fun trackPromoAdded(number: String, type: Int?, value: Int?) {
        analyticsLib.trackEvent(
            "cm_promo_added",
            mapOf(
                "number" to number
            ),
            AnalyticsService.AnalyticsProvider.FIREBASE
        )

        analyticsLib.trackEvent(
            "promo_added",
            mapOf(
                "client_id" to clientInteractor.birthdayMillis.toString(),
                "promo_number" to number,
                "promo_type" to (if (type != null) type.toString() else ""),
                "promo_value" to (if (value != null) value.toString() else "")
            ),
            AnalyticsService.AnalyticsProvider.APPS_FLYER
        )
    }

    fun trackPromoHelpClicked() {
    }

    fun trackPromoNoticeShown() {
    }

    fun trackPromoCopied(promoCode: String) {
    }

    fun trackPromoErrorShown(promoCode: String) {
    }
}
