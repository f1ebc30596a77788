/*
 * Input for creating a marker. Icon, position and anchor are required; by default there is no
 * rotation, alpha is 1, zIndex is 0 and dragging is off.
 */
package app.map2

import android.graphics.Bitmap

import app.graphics.Anchor2

import tgf.core.common.map.LatLng

data class MapMarkerOptions(
    val icon: Bitmap,
    val position: LatLng,
    val rotation: Float = 0f,
    val anchor: Anchor2,
    val alpha: Float = 1f,
    val zIndex: Int = 0,
    val draggable: Boolean = false,
)
