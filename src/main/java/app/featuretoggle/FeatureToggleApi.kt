/*
 * A toggle component whose nested factory builds it from a FeatureToggles instance.
 */
package app.featuretoggle

import featuretoggle.FeatureToggles

interface FeatureToggleApi : FeatureToggleComponent {

    interface FeatureToggleApiFactory {

        fun create(featureToggle: FeatureToggles): FeatureToggleApi
    }
}
