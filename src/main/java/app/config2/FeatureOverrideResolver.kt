/*
 * Chooses the seasonal decoration theme: the feature-toggle value wins unless it is
 * SeasonalTheme.NO, in which case the app configuration's decoration type is returned instead.
 */
package app.config2

import app.configuration.AppConfigurationInteractor
import app.feature.toggle.FeatureToggleStore
import app.featureflags2.uiDecorationType
import city.config.SeasonalTheme

class FeatureOverrideResolver(
    private val appConfigurationInteractor: AppConfigurationInteractor,
    private val featureToggle: FeatureToggleStore
) {

    fun resolveOverride(): SeasonalTheme {
        return featureToggle.uiDecorationType.takeIf { it != SeasonalTheme.NO }
            ?: appConfigurationInteractor.getDecorationType()
    }
}
