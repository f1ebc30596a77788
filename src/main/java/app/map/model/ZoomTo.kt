/*
 * CameraUpdate2 command that carries a single target zoom level.
 */
package app.map.model

data class ZoomTo(val zoom: Float) : CameraUpdate2()
