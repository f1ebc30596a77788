/*
 * Adapts a FeatureToggleStore to the repository that the toggle UI uses. Resets write the flag's
 * default value in REMOTE mode, edits write the given value in LOCAL mode, and the listed toggles
 * are FeatureFlagRegistry's filtered flags.
 */
package app.featureflags2

import app.feature.toggle.FeatureToggle
import app.feature.toggle.FeatureToggleStore
import app.feature.toggle.ToggleMode
import app.featuretoggle.ui.FeatureToggleRepository

class FeatureToggleSettings(
    private val featureToggle: FeatureToggleStore,
) : FeatureToggleRepository {

    override fun <T : Any> resetToRemote(feature: FeatureToggle<T>) {
        // The default value is stored together with REMOTE mode.
        featureToggle.setValue(feature, feature.defaultValue, ToggleMode.REMOTE)
    }

    override fun <T : Any> setLocalValue(feature: FeatureToggle<T>, localValue: T) {
        featureToggle.setValue(feature, localValue, ToggleMode.LOCAL)
    }

    override fun getFeatureToggles(): List<FeatureToggle<*>> {
        return FeatureFlagRegistry.filteredFlags
    }
}
