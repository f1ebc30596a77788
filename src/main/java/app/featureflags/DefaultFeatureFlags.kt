/*
 * Gives the rating feature flags by reading each one from the feature toggle store through its
 * extension properties. Nothing is cached here, so every access reads the store again. Only the
 * on-way flag combines two toggles.
 */
package app.featureflags

import app.feature.toggle.FeatureToggleStore
import app.featureflags2.isRatingV2AppOpenLiteEnabled
import app.featureflags2.isRatingV2Enabled
import app.featureflags2.isRatingV2NewTagsEnabled
import app.featureflags2.isRatingV2OnWayEnabled
import app.featureflags2.isRatingV2RateChangeOnWayEnabled
import app.featureflags2.isRatingV2TipsReasonsEnabled

class DefaultFeatureFlags(
    private val featureToggle: FeatureToggleStore,
) : FeatureFlags {
    override val isRateChangeOnWayEnabled: Boolean
        get() = featureToggle.isRatingV2RateChangeOnWayEnabled

    /**
     * The on-way toggle counts only when the overall rating flag is on, and it is not read at all
     * when that flag is off.
     */
    override val isOnWayEnabled: Boolean
        get() = isRatingV2Enabled && featureToggle.isRatingV2OnWayEnabled

    override val isAppOpenLiteEnabled: Boolean
        get() = featureToggle.isRatingV2AppOpenLiteEnabled

    override val isNewTagsEnabled: Boolean
        get() = featureToggle.isRatingV2NewTagsEnabled

    override val isTipsReasonsEnabled: Boolean
        get() = featureToggle.isRatingV2TipsReasonsEnabled

    override val isRatingV2Enabled: Boolean
        get() = featureToggle.isRatingV2Enabled
}
