/*
 * Implements FeatureChecker by reading the cross-promo flag from FeatureToggleStore on every
 * isEnabled call, so no value is cached.
 */
package feature.toggles

import app.feature.toggle.FeatureToggleStore
import app.featureflags2.isDeliveryClubCrossPromoEnabled as isCrossPromoEnabled
import app.features.FeatureCheck as FeatureChecker

class ToggleChecker(
    private val featureToggle: FeatureToggleStore,
) : FeatureChecker {

    override fun isEnabled(): Boolean {
        return featureToggle.isCrossPromoEnabled
    }

}
