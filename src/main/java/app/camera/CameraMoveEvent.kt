/*
 * Events describing the map camera's motion. MovingNow and MovingStarted keep their position
 * private, so it shows only through equality and toString.
 */
package app.camera

import app.map2.MapCameraPosition

sealed class CameraMoveEvent() {
    data class MovingNow(private val cameraPosition: MapCameraPosition) : CameraMoveEvent()
    data class MovingStarted(private val cameraPosition: MapCameraPosition, val byUser: Boolean) : CameraMoveEvent()
    /**
     * Singletons carry no data, so every emission of one is equal to every other.
     */
    object Stopped : CameraMoveEvent()
    object Idle: CameraMoveEvent()
    object Reset: CameraMoveEvent()
}
