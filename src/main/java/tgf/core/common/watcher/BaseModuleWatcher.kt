/*
 * Turns app lifecycle and network callbacks into two state flows that other code can collect. Each
 * callback launches a short coroutine on the main dispatcher that emits the new value, so
 * collectors see it after the current main-thread work, not inside the callback. App state starts
 * as BACKGROUND and network state as ACTIVE until the first callback arrives.
 */
package tgf.core.common.watcher

import app.lifecycle.AppState
import app.lifecycle.AppStateListener
import app.network4.NetworkListener
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

open class BaseModuleWatcher : AppStateListener, NetworkListener {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, and the handler drops that
     * exception instead of passing it on.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + SilentExceptionHandlerElement()
    )

    private val _appState = MutableStateFlow(AppState.BACKGROUND)
    private val _networkState = MutableStateFlow(NetworkState.ACTIVE)

    override fun onNetworkConnectionLost() {
        scope.launch { _networkState.emit(NetworkState.INACTIVE) }
    }

    override fun onNetworkConnectionActive() {
        scope.launch { _networkState.emit(NetworkState.ACTIVE) }
    }

    override fun onAppForeground() {
        scope.launch { _appState.emit(AppState.FOREGROUND) }
    }

    override fun onAppBackground() {
        scope.launch { _appState.emit(AppState.BACKGROUND) }
    }

    /**
     * Returned as a read-only SharedFlow. Because a StateFlow sits underneath, it replays the
     * latest value and skips equal consecutive ones.
     */
    fun getAppState(): SharedFlow<AppState> = _appState

    fun getNetworkState(): SharedFlow<NetworkState> = _networkState

    enum class NetworkState {
        ACTIVE,
        INACTIVE;
    }

    // Ignores uncaught exceptions from coroutines launched in the scope
    private class SilentExceptionHandlerElement :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
    }
}
