package state

import n50.k0_2
import n50.m0_2
import n50.w_2

class PanelStateHolder {

    private val state: w_2<PanelState> = m0_2.a(PanelState.CLOSED)

    fun getState(): k0_2<PanelState> = state

    suspend fun updateState(newState: PanelState) {
        // Emits only on a real change, so repeating the current state does nothing.
        if (state.value != newState) {
            state.emit(newState)
        }
    }
}
