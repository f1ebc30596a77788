package ui

import app.core.mvp.AppComponent
import app.core.resources.AppComponent as CoreUtilsApi
import com.zennomex.core.ui.curtain.MainCurtainContainerFragment
import com.zennomex.core.ui.curtain.ModalCurtainsContainerFragment
import app.featuretoggle.FeatureToggleApi
import navigation.FlowNavigator

/**
 * UI component contract that also injects the main and modal curtain container fragments. Its
 * nested factory takes the feature router, core utilities and feature toggles.
 */
interface CurtainsApi : AppComponent {
    fun showModalCurtains(view: ModalCurtainsContainerFragment)

    fun showMainCurtain(view: MainCurtainContainerFragment)

    interface CurtainsApiFactory {

        fun create(
            featureRouter: FlowNavigator,
            coreUtilsApi: CoreUtilsApi,
            featureToggleApi: FeatureToggleApi,
        ): CurtainsApi
    }
}
