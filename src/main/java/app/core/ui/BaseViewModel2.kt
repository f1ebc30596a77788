package app.core.ui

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
import kotlin.coroutines.CoroutineContext

abstract class BaseViewModel2<S> {
    private val disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()

    protected val eventChannel: MutableSharedFlow<ViewEvent> =
        MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: Flow<ViewEvent>
        get() = eventChannel

    /**
     * Изменяемое состояние, источник вью-состояния.
     */
    protected val mutableState: MutableStateFlow<S> = MutableStateFlow(createInitialState())
    val state: StateFlow<S>
        get() = mutableState.asStateFlow()

    /**
     * Scope, не зависящий от жизненного цикла [Activity] и [Fragment]. Отменяется в [onCleared].
     */
    protected val scope: CoroutineScope = object : CoroutineScope {
        // SupervisorJob keeps one failed child from cancelling the others; work runs on the main
        // thread.
        override val coroutineContext: CoroutineContext =
            SupervisorJob() + Dispatchers.Main
    }

    /**
     * Обрабатывает [ViewEvent], не заботясь о том, от одного ли виджета пришло событие.
     *
     * @return true если событие обработано, чтобы переопределить базовую логику.
     */
    open fun onEvent(event: ViewEvent): Boolean = false

    open fun onSingleEvent(event: SingleUserEvent): Boolean = false

    abstract fun createInitialState(): S

    /**
     * Subclasses overriding this must call super, or the scope and disposables stay alive.
     */
    open fun onCleared() {
        disposables.dispose()
        // Once cancelled, this scope cannot start new work.
        scope.coroutineContext.cancel()
    }
}
