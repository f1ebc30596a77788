/*
 * Camera movement phases: plain objects for stop, finish and idle, while the data classes carry
 * the position and, for starts, whether the user moved it.
 */
package app.map.camera

import app.map2.MapCameraPosition

sealed class CameraMoveState {

    object MovingStopped : CameraMoveState()

    object MovingFinished : CameraMoveState()

    object Idle : CameraMoveState()

    data class MovingStarted(val cameraPosition: MapCameraPosition, val byUser: Boolean) :
        CameraMoveState()

    data class MovingNow(val cameraPosition: MapCameraPosition) : CameraMoveState()
}
