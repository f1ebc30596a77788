/*
 * Keeps the main screen's state and pending action in StateFlows, starting at INIT and NOTHING,
 * and carries both through a Bundle on save and restore. Callers change them through setState and
 * setAction, while observers collect stateFlow and actionFlow. A restored state is applied only
 * while the current state is still INIT.
 */
package app.main2

import android.os.Bundle
import logging.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MainScreenStateController {

    /**
     * The supervisor job keeps one failed launch from cancelling the scope, and launched emits run
     * on the Default dispatcher rather than the caller's thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val mutableStateFlow =
        MutableStateFlow(MainScreenState.INIT)

    private val mutableActionFlow =
        MutableStateFlow(MainScreenAction.NOTHING)

    val state get() = mutableStateFlow.value

    val stateFlow: StateFlow<MainScreenState> get() = mutableStateFlow

    val actionFlow: StateFlow<MainScreenAction> get() = mutableActionFlow

    fun restoreState(savedState: Bundle?) {
        // A null bundle or a missing key gives null here, while a stored value of another type
        // would throw ClassCastException at the cast.
        val restoredState = savedState?.getSerializable(KEY_MAIN_SCREEN_STATE) as MainScreenState?
        val restoredAction = savedState?.getSerializable(KEY_MAIN_SCREEN_ACTION) as MainScreenAction?

        Logger2.logDebug("Restore main screen state: $restoredState")

        if (restoredState != null && mutableStateFlow.value === MainScreenState.INIT) {
            // The value is set at once and only if the state is still INIT at that moment.
            mutableStateFlow.compareAndSet(MainScreenState.INIT, restoredState)
        }

        // The action is emitted inside a coroutine, so actionFlow may still hold NOTHING when
        // restoreState returns.
        if (restoredAction != null && mutableActionFlow.value === MainScreenAction.NOTHING) {
            scope.launch {
                mutableActionFlow.emit(restoredAction)
            }
        }
    }

    fun saveState(savedState: Bundle) {
        Logger2.logDebug("Save main screen state - ${mutableStateFlow.value}, main screen action - ${mutableActionFlow.value}")
        // Both enums are Serializable, and these keys match the ones restoreState reads.
        savedState.putSerializable(KEY_MAIN_SCREEN_STATE, mutableStateFlow.value)
        savedState.putSerializable(KEY_MAIN_SCREEN_ACTION, mutableActionFlow.value)
    }

    fun setAction(mainScreenAction: MainScreenAction) {
        // Fall back to a suspending emit when the value can't be emitted right away
        if (!mutableActionFlow.tryEmit(mainScreenAction)) {
            scope.launch {
                mutableActionFlow.emit(mainScreenAction)
            }
        }
    }

    /**
     * StateFlow conflates by equality, so setting the current state again reaches no collector,
     * although it is still logged.
     */
    fun setState(newState: MainScreenState) {
        Logger2.logDebug("setState ${mutableStateFlow.value} => $newState")
        if (!mutableStateFlow.tryEmit(newState)) {
            scope.launch {
                mutableStateFlow.emit(newState)
            }
        }
    }

    companion object {
        private const val KEY_MAIN_SCREEN_STATE = "key_main_screen_state"
        private const val KEY_MAIN_SCREEN_ACTION = "key_main_screen_action"
    }

}
