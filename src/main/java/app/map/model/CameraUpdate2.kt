/*
 * Sealed base for camera commands such as CameraUpdateNoOp, CameraUpdateReset and ZoomTo.
 */
package app.map.model

sealed class CameraUpdate2
