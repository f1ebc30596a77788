/*
 * Delegates each isEnabled call to the cross-promo flag of the injected toggles.
 */
package app.feature

import app.featureflags.isCrossPromoEnabled
import featuretoggle.FeatureToggles

class FeatureToggleChecker(
    private val featureToggle: FeatureToggles
) : FeatureEnabledCheck {
    override fun isEnabled() = featureToggle.isCrossPromoEnabled()
}
