/*
 * Wraps a FeatureToggles instance in a new FeatureToggleSource and hands it back as a
 * ToggleRepository.
 */
package app.featuretoggle

import app.featureflags.FeatureToggleSource
import app.featuretoggle.ui.ToggleRepository
import featuretoggle.FeatureToggles

class FeatureToggleProviderFactory {

    fun create(featureToggle: FeatureToggles): ToggleRepository {
        return FeatureToggleSource(featureToggle)
    }
}
