/*
 * Declares the contract for reporting camera movement phases: each suspend callback feeds a
 * matching CameraMoveState into the states flow.
 */
package app.map.camera

import app.map2.MapCameraPosition
import kotlinx.coroutines.flow.Flow

interface CameraMoveController {

    val states: Flow<CameraMoveState>

    suspend fun onMovingNow(cameraPosition: MapCameraPosition)
    suspend fun onMovingStopped()
    suspend fun onMovingFinished()
    suspend fun onIdle()
    suspend fun onMovingStarted(cameraPosition: MapCameraPosition, byUser: Boolean)
}
