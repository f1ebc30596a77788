/*
 * Declares callbacks for camera movement, movement flagged as user-driven, and camera idle with
 * visible bounds.
 */
package app.map.listeners

import app.map2.MapCameraPosition
import tgf.map.base.model.MapLatLngBounds

interface CameraListener {
    fun onCameraMove(cameraPosition: MapCameraPosition)
    fun onCameraMoveByUser(cameraPosition: MapCameraPosition, byUser: Boolean)
    fun onCameraIdle(cameraPosition: MapCameraPosition, visibleBounds: MapLatLngBounds)
}
