/*
 * Keeps RepositoryUrlConfig's extra server addresses and region in step with several sources.
 * start() first applies the addresses already saved in AppPreferences, then collects city
 * settings, remote config and region state on the main dispatcher. Each non-empty address list
 * from any source is merged into the preferences, and then the whole saved list is pushed to
 * RepositoryUrlConfig again. Pushed addresses and clearAddresses() use the same save-then-apply
 * path, so the preferences remain the one store the config is built from.
 */
package app.common

import app.configuration.CitySettingsInteractor
import logging.Logger
import repository.config.RepositoryUrlConfig
import app.server2.ServerAddress
import app.settings.AppPreferences
import remoteconfig.CmFirebaseRemoteConfig
import remoteconfig.FirebaseRemoteConfigEntity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import regions.RegionsInteractor
import tgf.core.constants.TGFService

class RepositoryConfigWatcher(
    private val settingsInteractor: CitySettingsInteractor,
    private val cmFirebaseRemoteConfig: CmFirebaseRemoteConfig,
    private val regionsInteractor: RegionsInteractor,
    private val appPrefs: AppPreferences,
    private val logger: Logger
) {
    private val logTag = "RepositoryConfigWatcher"

    /**
     * Exceptions thrown by the collectors reach the handler defined below, which discards them.
     */
    private val scope = CoroutineScope(Job().plus(Dispatchers.Main).plus(CoroutineErrorHandler()))

    fun start() {
        // Applies the saved addresses before any flow emits, so the config is set even if no
        // source ever sends anything new.
        applyAddresses()

        // The emitted value is used only as a signal; onSettingsChanged reads the addresses back
        // through getSettings().
        settingsInteractor.getSettingsFlow().onEach {
            onSettingsChanged()
        }.launchIn(scope)

        // The first emitted config is skipped
        cmFirebaseRemoteConfig.remoteConfigFlow
            .drop(1)
            .onEach { onFbConfigChanged(it) }
            .launchIn(scope)

        regionsInteractor.regionState.onEach {
            updateService(it.service)
        }.launchIn(scope)
    }

    /**
     * Re-applies whatever getServerAddresses returns after the added addresses are cleared.
     */
    fun clearAddresses() {
        appPrefs.clearAddedServerAddresses()
        applyAddresses()
    }

    fun onAddressesPushed(addresses: List<ServerAddress>) {
        // An empty push is ignored and does not re-apply the config.
        if (addresses.isNotEmpty()) {
            logger.log(logTag, "onAddressesPushReceived ${addresses.joinToString()}")
            appPrefs.addServerAddresses(addresses)
            applyAddresses()
        }
    }

    /**
     * Sends the full saved list rather than only the newest entries, so RepositoryUrlConfig
     * matches the preferences.
     */
    private fun applyAddresses() {
        val addresses = appPrefs.getServerAddresses()
        RepositoryUrlConfig.setAddedAddresses(addresses)
    }

    private fun onFbConfigChanged(config: FirebaseRemoteConfigEntity?) {
        val addresses = config?.addresses
        if (!addresses.isNullOrEmpty()) {
            logger.log(logTag, "onFbConfigChanged ${addresses.joinToString()}")
            appPrefs.addServerAddresses(addresses)
            applyAddresses()
        }
    }

    private fun updateService(service: TGFService) {
        RepositoryUrlConfig.setRegion(service)
    }

    private fun onSettingsChanged() {
        val addresses = settingsInteractor.getSettings()?.addresses
        if (!addresses.isNullOrEmpty()) {
            logger.log(logTag, "onSettingsChanged ${addresses.joinToString()}")
            appPrefs.addServerAddresses(addresses)
            applyAddresses()
        }
    }

    /**
     * Implements its own key so that it can be added to the scope's context as the exception
     * handler; it neither logs nor rethrows.
     */
    private class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }
}
