package remoteconfig

import app.server2.ServerAddress

/**
 * The app's values from Firebase Remote Config that app.common.RepositoryConfigWatcher reads: the extra server
 * addresses (null when the config holds none).
 */
data class FirebaseRemoteConfigEntity(
    val addresses: List<ServerAddress>? = null
)
