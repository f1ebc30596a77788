/*
 * Sets up the app's process-wide holders at startup. It first sets the global logger and API
 * location, initializes settings and saves city-service defaults, then initializes core utilities.
 * Inside the `also` block it fills each holder in turn. Several holders read values that an
 * earlier step stored: the UI holders take the dependency set first, and the auth flow takes the
 * authorization component created just before it. The steps must therefore run in this order, and
 * before any code reads these holders.
 */
package appinit

import android.app.Application
import authflow.AuthFlowComponent
import authflow.AuthFlowComponentHolder
import authorization.AuthorizationComponent
import authorization.AuthorizationComponentHolder
import base.CoreUiProvider
import cityservice.CityServiceDefaults
import app.core.CoreUtils
import coreparams.CoreParamsBuilder
import ui.CoreUiHolder
import dependency.DependencyHolder
import designsystem.DesignSystemHolder
import endpoint.Endpoint
import featurelog.FeatureLoggerHolder
import app.inappupdate.InAppUpdateApiHolder
import logging.GlobalLoggerHolder
import logging2.DefaultLogger
import app.settings3.AppInitializer as SettingsInitializer
import taxi.config.TaxiConfig
import tooltip2.TooltipComponent
import tooltip2.TooltipComponentHolder
import uicomponents.UiComponentsHolder
import updatecomponent.InAppUpdateComponent

object AppInitializer {

    @JvmStatic
    fun initialize(application: Application) {
        GlobalLoggerHolder.setLogger(DefaultLogger)
        Endpoint.setLocation(TaxiConfig.apiPaths)

        SettingsInitializer.initialize(application)
        CityServiceDefaults.saveDefaults(
            application,
            477,
            TaxiConfig.defaultService,
        )

        // The `also` block runs only after CoreUtils.initialize returns, so CoreUtils.coreUtilsApi
        // is ready for every step inside it. The block's own receiver is never used.
        CoreUtils.initialize(application, CoreParamsBuilder().create()).also {
            // Must come first in the block. CoreUiHolder, UiComponentsHolder and
            // DesignSystemHolder all read this value back through DependencyHolder.get().
            DependencyHolder.set(CoreUtils.coreUtilsApi.dependency())

            InAppUpdateApiHolder.setApi(
                InAppUpdateComponent.factory()
                    .create(CoreUtils.coreUtilsApi, DefaultLogger)
            )

            CoreUiHolder.init(
                CoreUiProvider(),
                CoreUtils.coreUtilsApi,
                DependencyHolder.get()
            )

            UiComponentsHolder.init(CoreUtils.coreUtilsApi, DependencyHolder.get())

            FeatureLoggerHolder.setLogger(DefaultLogger)

            // Must be set before the auth flow below, which gets the authorization component
            // through AuthorizationComponentHolder.get().
            AuthorizationComponentHolder.set(AuthorizationComponent.factory().create(application))

            AuthFlowComponentHolder.set(
                AuthFlowComponent.factory()
                    .create(CoreUtils.coreUtilsApi, DefaultLogger, AuthorizationComponentHolder.get())
            )

            TooltipComponentHolder.tooltipComponent = TooltipComponent.factory().create()

            DesignSystemHolder.init(
                CoreUtils.coreUtilsApi,
                DependencyHolder.get()
            )

        }

    }
}
