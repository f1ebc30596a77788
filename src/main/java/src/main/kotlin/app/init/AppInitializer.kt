/*
 * Wires up the app's global holders at startup by building each component and storing it in its
 * singleton holder. The order matters because each step reads only holders filled by earlier
 * steps. The logger and API paths come first, then core utilities, whose API feeds feature
 * toggles, in-app update, core service, client feature, notification, network and design system.
 * Storage is set before network because the network component is built from StorageHolder.storage.
 */
package app.init

import android.app.Application
import app.zalvotra.CitySettingsHolder
import app.core.CoreUtilsProvider
import app.featuretoggle.FeatureToggleHolder
import app.inappupdate.InAppUpdateHolder
import app.logging.holder.LoggerProvider
import app.logging2.AppLogger
import app.server.ServerHolder
import app.service.InAppUpdateComponentFactory
import app.notification.NotificationComponentFactory
import app.notification.NotificationComponentHolder
import app.component.DesignSystemHolder
import app.coredependencies.CoreDependencies
import app.di.component.DiComponentFactory
import app.di.component.DiComponentHolder
import app.api.ApiBuilder
import feature.client.ClientFeatureHolder
import app.order.PreparingOrderInteractor
import app.loggingsetup.LoggingHolder
import app.coreservice.CoreServiceHolder
import app.storage.StorageFactory
import app.storage.StorageHolder
import app.network.NetworkComponentFactory
import app.network.NetworkHolder
import taxi.config.TaxiConfig

object AppInitializer {

    /**
     * JvmStatic lets Java call it as AppInitializer.initialize(application); it must run before
     * anything reads these holders.
     */
    @JvmStatic
    fun initialize(application: Application) {
        LoggerProvider.setLogger(AppLogger)
        ServerHolder.setApiPaths(TaxiConfig.apiPaths)
        PreparingOrderInteractor.initialize(application)
        CitySettingsHolder.saveDefaultCity(application, defaultCityId = 477, defaultService = TaxiConfig.defaultService)
        // The built config goes into CoreUtilsProvider, whose coreUtilsApi every later step reads.
        val coreConfig = (ApiBuilder()).build()
        CoreUtilsProvider.initialize(application, coreConfig)
        // Feature toggles come from core storage and must be ready before the three steps that
        // read featureToggleApi.
        FeatureToggleHolder.initialize(CoreUtilsProvider.coreUtilsApi.featureToggleStorage())
        InAppUpdateHolder.setInAppUpdateApi(InAppUpdateComponentFactory.builder().build(CoreUtilsProvider.coreUtilsApi, AppLogger))
        CoreServiceHolder.init(CoreDependencies(), CoreUtilsProvider.coreUtilsApi, FeatureToggleHolder.featureToggleApi)
        ClientFeatureHolder.init(CoreUtilsProvider.coreUtilsApi, FeatureToggleHolder.featureToggleApi)
        LoggingHolder.init(AppLogger)
        NotificationComponentHolder.setComponent(NotificationComponentFactory.builder().build(CoreUtilsProvider.coreUtilsApi))
        // StorageHolder is set here because the next line reads StorageHolder.storage.
        StorageHolder.setStorage(StorageFactory.builder().build(application))
        NetworkHolder.setNetworkComponent(NetworkComponentFactory.builder().build(CoreUtilsProvider.coreUtilsApi, AppLogger, StorageHolder.storage))
        DiComponentHolder.setComponent(DiComponentFactory.newBuilder().build())
        DesignSystemHolder.init(CoreUtilsProvider.coreUtilsApi, FeatureToggleHolder.featureToggleApi)
    }
}
