/*
 * Tracks whether the app is in the foreground and whether the network is available, holding each
 * in a StateFlow that the network and app-state callbacks update. App state starts as BACKGROUND
 * and connection as ACTIVE until the first matching callback arrives.
 */
package app.watcher

import app.lifecycle.AppState
import app.lifecycle.AppStateListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import watcher.ModuleWatcher

open class BaseModuleWatcher : ModuleWatcher(), AppStateListener {

    enum class ConnectionState {
        ACTIVE,
        INACTIVE
    }

    /**
     * StateFlow skips values equal to the current one, so collectors see only real changes.
     */
    private val _appState = MutableStateFlow(AppState.BACKGROUND)

    val appStateFlow: StateFlow<AppState>
        get() = _appState

    private val _connectionState = MutableStateFlow(ConnectionState.ACTIVE)

    val connectionStateFlow: StateFlow<ConnectionState>
        get() = _connectionState

    override fun onNetworkAvailable() {
        // Each callback sets the value on the calling thread, so rapid callbacks apply in call order.
        _connectionState.value = ConnectionState.ACTIVE
    }

    override fun onNetworkLost() {
        _connectionState.value = ConnectionState.INACTIVE
    }

    override fun onForeground() {
        _appState.value = AppState.FOREGROUND
    }

    override fun onBackground() {
        _appState.value = AppState.BACKGROUND
    }
}
