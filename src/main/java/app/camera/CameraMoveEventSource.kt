/*
 * Contract for publishing camera movement events. Each emit call is suspending and matches one
 * CameraMoveEvent subtype, which collectors receive through events.
 */
package app.camera

import app.map2.MapCameraPosition
import kotlinx.coroutines.flow.Flow

interface CameraMoveEventSource {

    /**
     * Publishes CameraMoveEvent.Reset.
     */
    suspend fun reset()

    val events: Flow<CameraMoveEvent>

    suspend fun emitMovingNow(cameraPosition: MapCameraPosition)

    suspend fun emitIdle()

    suspend fun emitStopped()

    suspend fun emitMovingStarted(cameraPosition: MapCameraPosition, byUser: Boolean)
}
