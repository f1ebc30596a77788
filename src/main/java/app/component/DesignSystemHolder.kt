/*
 * Holds one process-wide design system instance that init builds through ComponentFactory. init
 * must run before getDesignSystemApi, because reading the lateinit field earlier throws
 * UninitializedPropertyAccessException.
 */
package app.component

import app.core3.AppUtils
import app.featuretoggle.FeatureToggleComponent

object DesignSystemHolder {
    private lateinit var designSystemApi: DesignSystemApi

    @JvmStatic
    fun getDesignSystemApi(): DesignSystemApi {
        return designSystemApi
    }

    /**
     * Each call builds a new instance and replaces the stored one, so callers that fetched the old
     * one keep it.
     */
    fun init(
        coreUtilsApi: AppUtils,
        featureToggleApi: FeatureToggleComponent
    ) {
        designSystemApi = ComponentFactory
            .createFactory()
            .create(
                coreUtilsApi = coreUtilsApi,
                featureToggleApi = featureToggleApi
            )
    }
}
