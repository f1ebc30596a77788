/*
 * Marker settings that require an icon bitmap, a position and an anchor, while rotation, alpha,
 * z-index and dragging have defaults.
 */
package app.map.model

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
    val isDraggable: Boolean = false,
)
