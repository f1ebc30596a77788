/*
 * Turns each camera movement callback into a matching CameraMoveState on one shared flow, in the
 * order the callbacks are made.
 */
package app.map.camera

import app.map2.MapCameraPosition
import kotlinx.coroutines.flow.MutableSharedFlow

class CameraMoveControllerImpl : CameraMoveController {
    /**
     * With no replay or buffer, emit suspends until all current collectors take the value, and
     * emissions made while nothing collects are dropped.
     */
    private val mutableStates = MutableSharedFlow<CameraMoveState>()
    override val states: MutableSharedFlow<CameraMoveState>
        get() = mutableStates

    override suspend fun onMovingNow(cameraPosition: MapCameraPosition) {
        mutableStates.emit(CameraMoveState.MovingNow(cameraPosition))
    }

    override suspend fun onMovingStopped() {
        mutableStates.emit(CameraMoveState.MovingStopped)
    }

    override suspend fun onMovingStarted(cameraPosition: MapCameraPosition, byUser: Boolean) {
        mutableStates.emit(CameraMoveState.MovingStarted(cameraPosition, byUser))
    }

    override suspend fun onMovingFinished() {
        mutableStates.emit(CameraMoveState.MovingFinished)
    }

    override suspend fun onIdle() {
        mutableStates.emit(CameraMoveState.Idle)
    }
}
