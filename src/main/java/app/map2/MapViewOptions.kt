/*
 * Holds a camera position together with a nullable style resource id and a nullable background
 * color.
 */
package app.map2

data class MapViewOptions(
        val cameraPosition: MapCameraPosition,
        val styleResId: Int?,
        val backgroundColor: Int?
)
