/*
 * Sealed base type for camera commands, so when-expressions over its subtypes can be exhaustive.
 */
package app.map2

sealed class CameraUpdate2
