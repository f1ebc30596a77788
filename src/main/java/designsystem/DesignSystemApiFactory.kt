package designsystem

import app.core.resources.AppComponent
import app.featuretoggle.FeatureToggleApi

/**
 * Интерфейс, с помощью которого производится создание Api модуля.
 */
interface DesignSystemApiFactory : DesignSystemApi {

    interface Creator {
        /**
         * Builds the module API from the two dependencies it needs.
         */
        fun create(coreUtilsApi: AppComponent, featureToggleApi: FeatureToggleApi): DesignSystemApiFactory
    }
}
