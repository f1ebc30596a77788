/*
 * Base for view models that keep state in a StateFlow and emit one-off screen actions through a
 * SharedFlow. Subclasses get the mutable forms and observers get read-only views. Coroutines run
 * in a scope on the main dispatcher with a supervisor job. clear cancels that scope and the Rx
 * disposables, and work launched after clear does not start.
 */
package app.ui.mvvm

import app.core.ui.SingleUserEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class StatefulViewModel<S> {

    private val disposables = CompositeDisposable()

    /**
     * createInitialState runs during base construction, before subclass fields are initialised, so
     * it must not read them.
     */
    private val mutableState = MutableStateFlow(createInitialState())

    private val mutableEvents = MutableSharedFlow<ScreenAction>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    private val scope: CoroutineScope = CoroutineScopeHolder()

    abstract fun createInitialState(): S

    protected val events: MutableSharedFlow<ScreenAction>
        get() = mutableEvents

    val eventFlow: Flow<ScreenAction>
        get() = mutableEvents

    protected val state: MutableStateFlow<S>
        get() = mutableState

    val stateFlow: StateFlow<S>
        get() = mutableState.asStateFlow()

    protected val coroutineScope: CoroutineScope
        get() = scope

    open fun clear() {
        disposables.clear()
        scope.coroutineContext.cancel()
    }

    open fun dispatchSingleEvent(event: ScreenAction): Boolean = false

    open fun dispatchEvent(event: SingleUserEvent): Boolean = false

    private class CoroutineScopeHolder : CoroutineScope {
        /**
         * SupervisorJob keeps one failed child from cancelling its siblings.
         */
        override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
    }
}
