/*
 * Backs every emit method with one MutableSharedFlow. Each call wraps its arguments in the
 * matching CameraMoveEvent and emits it, so collectors of events see the events in call order.
 */
package app.camera

import app.map2.MapCameraPosition
import kotlinx.coroutines.flow.MutableSharedFlow

class CameraMoveEventSourceImpl : CameraMoveEventSource {

    /**
     * Defaults give no replay and no buffer, so emit suspends until current collectors take the
     * event, and an event emitted with no collector is dropped.
     */
    private val events_ = MutableSharedFlow<CameraMoveEvent>()
    override val events: MutableSharedFlow<CameraMoveEvent>
        get() = events_

    override suspend fun reset() {
        events_.emit(CameraMoveEvent.Reset)
    }

    override suspend fun emitMovingNow(cameraPosition: MapCameraPosition) {
        events_.emit(CameraMoveEvent.MovingNow(cameraPosition))
    }

    override suspend fun emitIdle() {
        events_.emit(CameraMoveEvent.Idle)
    }

    override suspend fun emitStopped() {
        events_.emit(CameraMoveEvent.Stopped)
    }

    override suspend fun emitMovingStarted(cameraPosition: MapCameraPosition, byUser: Boolean) {
        events_.emit(CameraMoveEvent.MovingStarted(cameraPosition, byUser))
    }

}
