/*
 * Camera command for a target zoom level; as a data class, two commands with equal zoom compare
 * equal.
 */
package app.map2

data class ZoomTo(val zoom: Float) : CameraUpdate2()
