/*
 * Keeps RepositoryUrlConfig in step with stored server addresses and the current region. Address
 * lists from city settings, remote config or pushes are first saved to app preferences. The full
 * stored list is then pushed again. Region emissions set the region directly. start launches three
 * collectors in one scope, and each call launches another set.
 */
package app.adapter

import app.configuration.CitySettingsInteractor
import app.log.TaggedLogger
import app.settings.AppPreferences
import app.server2.ServerAddress
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import regions.RegionsInteractor
import remoteconfig.CmFirebaseRemoteConfig
import remoteconfig.FirebaseRemoteConfigEntity
import repository.config.RepositoryUrlConfig
import tgf.core.constants.TGFService
import kotlinx.coroutines.flow.drop

class RepositoryConfigWatcher
constructor(
        private val settingsInteractor: CitySettingsInteractor,
        private val cmFirebaseRemoteConfig: CmFirebaseRemoteConfig,
        private val regionsInteractor: RegionsInteractor,
        private val appPrefs: AppPreferences,
        private val logger: TaggedLogger
) {

    private val tag = "RepositoryConfigWatcher"
    // With SupervisorJob, a failing collector does not cancel its siblings. ErrorHandler receives
    // whatever exceptions they throw.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + ErrorHandler())

    /**
     * Observe settings, remote config and region changes and apply them to the repository configuration
     */
    fun start() {
        // Pushes the stored addresses before any collector runs, so the config holds them even if
        // no event arrives.
        pushAppPrefs()
        val settingsFlow = settingsInteractor.settingsEvents().onEach { refreshSettingsConfig() }
        settingsFlow.launchIn(scope)
        // drop(1) skips the first config emitted; only later updates are saved.
        cmFirebaseRemoteConfig.configUpdates().drop(1).onEach(::onFbConfigChanged).launchIn(scope)
        val regionsFlow = regionsInteractor.regionState.onEach { region -> pushServiceConfig(region.service) }
        regionsFlow.launchIn(scope)
    }

    fun resetAppPrefs() {
        appPrefs.clearAddedServerAddresses()
        // Pushes again after clearing, so the repository config also loses the added addresses.
        pushAppPrefs()
    }

    fun onAddressesReceived(addresses: List<ServerAddress>) {
        // An empty list is ignored, and the stored addresses stay as they were.
        if (addresses.isNotEmpty()) {
            logger.verbose(tag, "onAddressesPushReceived ${addresses.joinToString()}")
            appPrefs.saveAddresses(addresses)
            pushAppPrefs()
        }
    }

    /**
     * Update repositories to apply [service]
     */
    private fun pushServiceConfig(service: TGFService) {
        RepositoryUrlConfig.setRegion(service)
    }

    private fun pushAppPrefs() {
        val addresses = appPrefs.getServerAddresses()
        RepositoryUrlConfig.setAddedAddresses(addresses)
    }

    private fun refreshSettingsConfig() {
        // Missing settings or a missing or empty list change nothing.
        settingsInteractor.getCurrentSettings()?.addedServerAddresses?.takeIf { it.isNotEmpty() }
                ?.also {
                    logger.verbose(tag, "onSettingsChanged ${it.joinToString()}")
                    appPrefs.saveAddresses(it)
                    pushAppPrefs()
                }
    }

    private fun onFbConfigChanged(app: FirebaseRemoteConfigEntity?) {
        // A null config is ignored, and so is a null or empty address list below.
        if (app == null) return
        val addresses = app.serverAddresses
        if (addresses != null && addresses.isNotEmpty()) {
            logger.verbose(tag, "onFbConfigChanged ${addresses.joinToString()}")
            appPrefs.saveAddresses(addresses)
            pushAppPrefs()
        }
    }

    // Registered under the CoroutineExceptionHandler key, so uncaught exceptions in the scope come
    // here rather than to the default handler.
    private class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Errors from the watched flows are ignored.
        }

    }

}
