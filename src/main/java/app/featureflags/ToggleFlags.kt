/*
 * Exposes the tips toggle as a single feature flag, read from the store on every access.
 */
package app.featureflags

import app.feature.toggle.FeatureToggleStore
import app.featureflags2.isTipsEnabled

class ToggleFlags(
    private val featureToggle: FeatureToggleStore
): FeatureFlag {
    override val isEnabled: Boolean
        get() = featureToggle.isTipsEnabled
}
