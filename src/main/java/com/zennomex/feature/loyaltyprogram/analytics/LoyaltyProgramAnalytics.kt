package com.zennomex.feature.loyaltyprogram.analytics

import analytics.AnalyticsService
import analytics.AnalyticsService.AnalyticsProvider
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.LoyaltyProgramProfile

/**
 * The loyalty program's analytics hooks (main screen, loyalty profile); each sends one Firebase
 * event through [AnalyticsService], flags as "1"/"0".
 */
class LoyaltyProgramAnalytics(private val service: AnalyticsService) {

    private fun send(name: String, vararg params: Pair<String, Any?>) {
        service.trackEvent(
            "cm_$name",
            params.associate { (key, value) -> key to (if (value is Boolean) (if (value) "1" else "0") else value) },
            AnalyticsProvider.FIREBASE
        )
    }

    /** The main screen's loyalty state: the client's photo/name flags, level and points. */
    fun trackLoyaltyProfile(hasDefaultPhoto: Boolean, hasName: Boolean, level: Any?, points: Any?) =
        send("loyalty_state", "default_photo" to hasDefaultPhoto, "no_name" to !hasName,
            "level" to level?.toString(), "points" to points?.toString())

    /** The loyalty profile was shown; level and balance come from the profile when it is loaded. */
    fun trackProfileShown(hasDefaultPhoto: Boolean, hasName: Boolean, profile: LoyaltyProgramProfile?) =
        send("loyalty_profile_shown", "default_photo" to hasDefaultPhoto, "no_name" to !hasName,
            "level" to profile?.level?.type?.toString(), "balance" to profile?.balance)

    /** The program's rules were opened from the profile. */
    fun trackRulesClick() = send("loyalty_rules_click")
}
