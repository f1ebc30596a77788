package design.toggle

import app.feature.toggle.FeatureToggleStore
import app.featureflags2.isDesignSystemDebugPanelEnabled

class FeatureToggleDesignToggle(private val featureToggle: FeatureToggleStore) : DesignToggle {

    /**
     * The flag is read on every call; nothing is cached here.
     */
    override fun isEnabled() = featureToggle.isDesignSystemDebugPanelEnabled
}
