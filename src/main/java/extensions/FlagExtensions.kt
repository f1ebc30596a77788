/*
 * Reports the toggle store's value for FeatureFlagRegistry.appShortcutsEnabled.
 */
package extensions

import app.featureflags2.FeatureFlagRegistry
import app.feature.toggle.FeatureToggleStore

internal fun FeatureToggleStore.isEnabled(): Boolean =
    getValue(FeatureFlagRegistry.appShortcutsEnabled)
