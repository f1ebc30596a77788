/*
 * Adapts the shared feature toggle store to DesignSystemFeatureToggle by reporting the design
 * system debug panel flag.
 */
package design.toggle

import app.featureflags.isDesignSystemDebugPanelEnabled
import featuretoggle.FeatureToggles as FeatureToggleStore

class FeatureToggleDesignToggle(private val featureToggle: FeatureToggleStore) : DesignSystemFeatureToggle {

    override fun isEnabled() = featureToggle.isDesignSystemDebugPanelEnabled
}
