package app.config

import app.city.Occasion
import app.configuration.AppConfigurationInteractor
import app.featureflags.uiDecorationType
import featuretoggle.FeatureToggles

class ConfigurationModeResolver(
    private val appConfigurationInteractor: AppConfigurationInteractor,
    private val featureToggle: FeatureToggles
) {

    fun resolveMode(): Occasion {
        // A toggle value of NO counts as unset and falls back to the configured decoration type,
        // as does a null toggle.
        // The configuration's city.config.SeasonalTheme has the same constants as Occasion.
        return featureToggle.uiDecorationType.takeIf { it != Occasion.NO }
            ?: Occasion.valueOf(appConfigurationInteractor.getDecorationType().name)
    }
}
