package app.config

import app.city.Occasion
import app.featureflags.getUiDecorationType
import appconfig.AppConfigurationInteractor
import featuretoggle.FeatureToggles

class ConfigurationModeResolver(
    private val appConfigurationInteractor: AppConfigurationInteractor,
    private val featureToggle: FeatureToggles
) {

    fun resolveMode(): Occasion {
        // A toggle value of NO counts as unset and falls back to the configured decoration type,
        // as does a null toggle.
        return featureToggle.getUiDecorationType()?.takeIf { it != Occasion.NO }
            ?: appConfigurationInteractor.getDecorationType()
    }
}
