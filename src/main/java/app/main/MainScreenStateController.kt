/*
 * Holds the main screen's current state and pending action in two state flows that start at INIT
 * and NOTHING. saveState writes both values into a Bundle, and restoreState reads them back,
 * applying each only while its flow still holds that default. setState and setAction first try a
 * non-suspending emit and otherwise emit from a coroutine on the controller's own scope.
 */
package app.main

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Хранит текущее состояние экрана.
 */
class MainScreenStateController {
    /**
     * Launched emits run on Dispatchers.Default, off the caller's thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    private val _state: MutableStateFlow<MainScreenState> = MutableStateFlow(MainScreenState.INIT)
    private val _action: MutableStateFlow<MainScreenAction> = MutableStateFlow(MainScreenAction.NOTHING)

    val currentState get() = _state.value

    val actions: StateFlow<MainScreenAction> get() = _action

    val states: StateFlow<MainScreenState> get() = _state

    /** восстанвливаем state  */
    fun restoreState(savedState: Bundle?) {
        // A null Bundle or a missing key gives null, and a null value leaves its flow unchanged.
        val state = if (savedState != null) savedState.getSerializable(KEY_MAIN_SCREEN_STATE) as MainScreenState? else null
        val action = if (savedState != null) savedState.getSerializable(KEY_MAIN_SCREEN_ACTION) as MainScreenAction? else null

        Logger.d("Restore main screen state: $state")
        // Saved values apply only while the flows still hold their defaults, so a state set before
        // this call is kept. The state is set at once and only if it is still INIT at that moment.
        if (state != null && _state.value == MainScreenState.INIT) {
            _state.compareAndSet(MainScreenState.INIT, state)
        }
        if (action != null && _action.value == MainScreenAction.NOTHING) {
            // The saved action is emitted on the scope, so it may arrive after this call returns.
            scope.launch { _action.emit(action) }
        }
    }

    fun saveState(savedState: Bundle) {
        Logger.d("Save main screen state - ${_state.value}, main screen action - ${_action.value}")
        // Kotlin enums are Serializable, so both values go straight into the Bundle.
        savedState.putSerializable(KEY_MAIN_SCREEN_STATE, _state.value)
        savedState.putSerializable(KEY_MAIN_SCREEN_ACTION, _action.value)
    }

    fun setAction(mainScreenAction: MainScreenAction) {
        val isEmitted = _action.tryEmit(mainScreenAction)
        if (!isEmitted) {
            scope.launch { _action.emit(mainScreenAction) }
        }
    }

    fun setState(newState: MainScreenState) {
        Logger.d("setState ${_state.value} => $newState")
        // A value equal to the current one does not notify collectors, because a StateFlow drops
        // repeated values.
        val isEmitted = _state.tryEmit(newState)
        if (!isEmitted) {
            scope.launch { _state.emit(newState) }
        }
    }

    companion object {
        /**
         * The same keys are used for saving and restoring, so renaming them would lose values
         * already saved.
         */
        private const val KEY_MAIN_SCREEN_STATE = "key_main_screen_state"
        private const val KEY_MAIN_SCREEN_ACTION = "key_main_screen_action"
    }
}
