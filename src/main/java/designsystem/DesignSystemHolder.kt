/*
 * Global holder for the design-system API. init builds it through the Dagger component, and it
 * must run before api is read. Reading api earlier throws for the uninitialized lateinit, and
 * calling init again replaces the instance.
 */
package designsystem

import app.core.resources.AppComponent
import app.featuretoggle.FeatureToggleApi

/**
 * Хранитель Api модуля для доступа извне.
 */
object DesignSystemHolder {

    private lateinit var designSystemApi: DesignSystemApi

    fun init(coreUtilsApi: AppComponent, featureToggleApi: FeatureToggleApi) {
        designSystemApi = DaggerDesignSystemComponent.builder().create(coreUtilsApi, featureToggleApi)
    }

    @JvmStatic
    val api: DesignSystemApi get() = designSystemApi
}
