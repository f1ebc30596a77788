package uicomponents

import app.core.resources.AppComponent
import app.featuretoggle.FeatureToggleApi

/**
 * Keeps what the shared UI components read: the core utilities and the feature toggles. AppInitializer sets them
 * once; reading them before that throws.
 */
object UiComponentsHolder {

    lateinit var coreUtilsApi: AppComponent
        private set

    lateinit var featureToggleApi: FeatureToggleApi
        private set

    @JvmStatic
    fun init(coreUtilsApi: AppComponent, featureToggleApi: FeatureToggleApi) {
        this.coreUtilsApi = coreUtilsApi
        this.featureToggleApi = featureToggleApi
    }
}
