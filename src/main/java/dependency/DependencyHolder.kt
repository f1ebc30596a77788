package dependency

import app.featuretoggle.FeatureToggleApi

/**
 * The feature-toggle API that AppInitializer takes from the core-utils component and hands to the UI holders
 * (CoreUi, UiComponents, DesignSystem). Reading it before AppInitializer sets it throws.
 */
object DependencyHolder {

    private lateinit var featureToggleApi: FeatureToggleApi

    fun set(api: FeatureToggleApi) {
        featureToggleApi = api
    }

    fun get(): FeatureToggleApi = featureToggleApi
}
