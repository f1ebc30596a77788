package remoteconfig

import app.util.SharedInstanceHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's Firebase Remote Config. TorsaTroApplication activates it at start; app.common.RepositoryConfigWatcher
 * watches remoteConfigFlow (skipping its first value) for server addresses. The flow starts at null and gets a new
 * entity each time a fetched config is activated. No file names a remote-config key for the addresses, so an
 * activated config carries none.
 */
class CmFirebaseRemoteConfig {

    private val config = MutableStateFlow<FirebaseRemoteConfigEntity?>(null)

    val remoteConfigFlow: StateFlow<FirebaseRemoteConfigEntity?>
        get() = config

    fun activate() {
        SharedInstanceHolder.remoteConfig.activate().addOnSuccessListener { activated ->
            if (activated == true) config.value = FirebaseRemoteConfigEntity()
        }
    }
}
