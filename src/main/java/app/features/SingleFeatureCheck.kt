/*
 * Answers isEnabled from the tips toggle of FeatureToggles, read again on every call.
 */
package app.features

import app.featureflags.isTipsEnabled
import featuretoggle.FeatureToggles

class SingleFeatureCheck(private val featureToggle: FeatureToggles) : FeatureCheck {
    override fun isEnabled(): Boolean = featureToggle.isTipsEnabled
}
