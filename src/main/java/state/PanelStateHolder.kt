/*
 * Holds the panel state as a StateFlow that starts CLOSED.
 */
package state

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow

class PanelStateHolder {

    private val state: MutableStateFlow<PanelState> = MutableStateFlow(PanelState.CLOSED)

    fun getState(): StateFlow<PanelState> = state

    suspend fun updateState(newState: PanelState) {
        // StateFlow already drops equal values; this check only skips a redundant emit.
        if (state.value != newState) {
            state.emit(newState)
        }
    }
}
