/*
 * Exposes the two design-system feature flags from FeatureToggles through the DesignFeatureToggles
 * properties.
 */
package designsystem

import app.featureflags.isDesignSystemDebugPanelEnabled
import app.featureflags.isDesignSystemV2Enabled
import featuretoggle.FeatureToggles

class FeatureToggleAdapter(
    private val featureToggle: FeatureToggles
) : DesignFeatureToggles {

    /**
     * Read from featureToggle on every access and never cached here.
     */
    override val isDesignFeatureEnabled: Boolean
        get() = featureToggle.isDesignSystemV2Enabled

    override val isDesignFeatureForced: Boolean
        get() = featureToggle.isDesignSystemDebugPanelEnabled

}
