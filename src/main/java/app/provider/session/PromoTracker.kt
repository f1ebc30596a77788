/*
 * Groups promo-code analytics calls behind one class. Of its methods, only trackPromoAdded sends
 * anything; the rest return without using their arguments.
 */
package app.provider.session

import analytics.AnalyticsTracker
import app.factory2.ClientPrefs
import app.log.TaggedLogger

class PromoTracker(
    private val logger: TaggedLogger,
    private val clientPrefs: ClientPrefs,
    private val analyticsLib: AnalyticsTracker
) {

    fun trackPromoScreenOpened() {
    }

    fun trackPromoEntered(promo: String?) {
    }

    fun trackPromoResult(promo: String, isSuccess: Boolean) {
    }

    fun trackPromoStatusChanged(isActive: Boolean, promocode: String) {
    }

    fun trackPromoCleared() {
    }

    fun trackPromoSource(promoCode: String, from: String) {
    }

    fun trackPromoAdded(number: String) {
        // The code is sent as the only parameter, under the key number, with event cm_promo_added,
        // and only to the Firebase tracker type.
        val params = mapOf("number" to number)
        analyticsLib.trackEvent("cm_promo_added", params, AnalyticsTracker.TrackerType.FIREBASE)
    }

    fun trackPromoApplied(applied: Boolean) {
    }

    fun trackPromoRemoved() {
    }

    fun trackPromoSelected(promoCode: String?) {
    }

    fun trackPromoApplyResult(promoCode: String, isApplied: Boolean) {
    }

    fun trackPromoHelpOpened() {
    }

    fun trackPromoDismissed() {
    }

    fun trackPromoError(promoCode: String) {
    }

    fun trackPromoCopied(promoCode: String) {
    }
}
