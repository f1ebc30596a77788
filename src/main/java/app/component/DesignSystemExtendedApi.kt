/*
 * Extends the design system contract with a nested factory that builds an instance from a
 * utilities object and a feature toggle component.
 */
package app.component

import app.core3.AppUtils
import app.featuretoggle.FeatureToggleComponent

interface DesignSystemExtendedApi : DesignSystemApi {
    interface Factory {
        fun create(
            coreUtilsApi: AppUtils,
            featureToggleApi: FeatureToggleComponent
        ): DesignSystemExtendedApi
    }
}
