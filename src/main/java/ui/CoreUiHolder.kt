package ui

import app.core.mvp.AppComponent
import app.core.resources.AppComponent as CoreUtilsApi
import app.featuretoggle.FeatureToggleApi
import navigation.FlowNavigator

/**
 * Process-wide holder of the UI component, built by init from the feature router, core utilities
 * and feature toggles.
 */
object CoreUiHolder {

    /**
     * Reading this before init throws UninitializedPropertyAccessException; only init can assign
     * it.
     */
    @JvmStatic
    lateinit var coreUiApi: AppComponent
        private set

    /**
     * Each call builds a new component and replaces the previous one.
     */
    @JvmStatic
    fun init(
        featureRouter: FlowNavigator,
        coreUtilsApi: CoreUtilsApi,
        featureToggleApi: FeatureToggleApi,
    ) {
        coreUiApi = CoreUiComponent
            .curtainsApiFactory()
            .create(
                featureRouter = featureRouter,
                coreUtilsApi = coreUtilsApi,
                featureToggleApi = featureToggleApi,
            )
    }
}
