/*
 * Bundles a camera command with how it is applied, compared by value as a data class.
 */
package app.map2

data class MapCameraUpdateInfo(
    val cameraUpdate: CameraUpdate2,
    val cameraUpdateType: CameraUpdateType,
)
