/*
 * Keeps the current user id in a process-wide state flow, null until emitUserId first runs;
 * emitting an equal id again does not notify collectors.
 */
package app.stream.state

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object UserIdStore {

    private val userIdState = MutableStateFlow<Long?>(null)

    fun getUserIdFlow(): StateFlow<Long?> {
        return userIdState
    }

    suspend fun emitUserId(userId: Long) {
        userIdState.emit(userId)
    }
}
