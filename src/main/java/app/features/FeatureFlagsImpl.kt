/*
 * Exposes rating flags by reading each one from the injected FeatureToggles on every property
 * access, so nothing is cached here and a value can change between reads. Most flags pass the
 * toggle value straight through; the on-way flag alone also depends on the main rating flag.
 */
package app.features

import app.featureflags.isRatingV2AppOpenLiteEnabled
import app.featureflags.isRatingV2Enabled
import app.featureflags.isRatingV2NewTagsEnabled
import app.featureflags.isRatingV2OnWayEnabled
import app.featureflags.isRatingV2RateChangeOnWayEnabled
import app.featureflags.isRatingV2TipsReasonsEnabled
import featuretoggle.FeatureToggles

class FeatureFlagsImpl(private val featureToggle: FeatureToggles) : FeatureFlags {

    override val isRatingV2RateChangeOnWayEnabled: Boolean
        get() = featureToggle.isRatingV2RateChangeOnWayEnabled

    /**
     * False whenever isRatingV2Enabled is false, whatever the on-way toggle holds.
     */
    override val isRatingV2OnWayEnabled: Boolean
        get() = isRatingV2Enabled && featureToggle.isRatingV2OnWayEnabled

    override val isRatingV2AppOpenLiteEnabled: Boolean
        get() = featureToggle.isRatingV2AppOpenLiteEnabled

    override val isRatingV2NewTagsEnabled: Boolean
        get() = featureToggle.isRatingV2NewTagsEnabled

    override val isRatingV2TipsReasonsEnabled: Boolean
        get() = featureToggle.isRatingV2TipsReasonsEnabled

    override val isRatingV2Enabled: Boolean
        get() = featureToggle.isRatingV2Enabled
}
