package app.watcher

import app.lifecycle.AppState
import app.lifecycle.AppStateListener
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import watcher.ModuleWatcher

open class BaseModuleWatcher : ModuleWatcher(), AppStateListener {

    /**
     * SupervisorJob keeps one failed emit from cancelling the scope, and the handler below
     * discards the failure, so later callbacks still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + ExceptionHandler())

    enum class ConnectionState {
        ACTIVE,
        INACTIVE
    }

    /**
     * Starts as BACKGROUND and ACTIVE until the first lifecycle or network callback arrives.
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

    // Swallows uncaught exceptions of the watcher's coroutines
    class ExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Returns Unit for every exception, so failures inside the launched emits leave no trace.
         */
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) = Unit
    }
}
