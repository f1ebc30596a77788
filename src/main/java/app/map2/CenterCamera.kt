package app.map2

import tgf.core.common.map.LatLng

/**
 * Moves the camera to a point and keeps the current zoom (map.camera.CameraUpdates.newLatLng).
 */
data class CenterCamera(val latLng: LatLng) : CameraUpdate2()
