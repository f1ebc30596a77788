/*
 * Callbacks for the map camera: movement start with a by-user flag, each movement step, and idle
 * with the bounds currently visible.
 */
package app.map.listener

import app.map.model.MapCameraPosition
import tgf.map.base.model.MapLatLngBounds

interface MapCameraListener {

    fun onCameraMoveStarted(cameraPosition: MapCameraPosition, byUser: Boolean)

    fun onCameraIdle(cameraPosition: MapCameraPosition, visibleBounds: MapLatLngBounds)

    fun onCameraMove(cameraPosition: MapCameraPosition)
}
