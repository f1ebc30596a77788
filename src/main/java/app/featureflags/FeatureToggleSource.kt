/*
 * Adapts FeatureToggles to the ToggleRepository interface. A local override is written in LOCAL
 * mode, and clearing one writes the toggle's default value in REMOTE mode. The feature list is
 * FeatureFlags.enabledFlags as it stands.
 */
package app.featureflags

import featuretoggle.FeatureToggles
import featuretoggle.Toggle
import featuretoggle.ToggleMode
import app.featuretoggle.ui.ToggleRepository

class FeatureToggleSource(private val featureToggle: FeatureToggles): ToggleRepository {
    override fun <T : Any> clearLocalOverride(feature: Toggle<T>) {
        featureToggle.setValue(feature, feature.defaultValue, ToggleMode.REMOTE)
    }

    override fun <T : Any> setLocalOverride(feature: Toggle<T>, localValue: T) {
        featureToggle.setValue(feature, localValue, ToggleMode.LOCAL)
    }

    override fun getFeatures(): List<Toggle<*>> {
        return FeatureFlags.enabledFlags
    }
}
