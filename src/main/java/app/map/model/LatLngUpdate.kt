package app.map.model

import tgf.core.common.map.LatLng

/**
 * Moves the camera to a point and keeps the current zoom (CameraUpdates.newLatLng).
 */
data class LatLngUpdate(val latLng: LatLng) : CameraUpdate2()
