/*
 * Pairs a CameraUpdate2 command with the CameraUpdateType used to apply it.
 */
package app.map.model

data class MapCameraUpdateInfo(
    val cameraUpdate: CameraUpdate2,
    val cameraUpdateType: CameraUpdateType
)
