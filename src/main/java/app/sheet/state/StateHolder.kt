/*
 * Keeps an OpenState in a flow that starts as CLOSED, and setState emits only when the value
 * actually changes, so collectors see each transition once.
 */
package app.sheet.state

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class StateHolder {

    private val stateFlow = MutableStateFlow(OpenState.CLOSED)

    fun getStateFlow(): Flow<OpenState> = stateFlow

    suspend fun setState(state: OpenState) {
        if (stateFlow.value != state) {
            stateFlow.emit(state)
        }
    }
}
