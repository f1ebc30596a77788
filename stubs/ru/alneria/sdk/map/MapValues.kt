// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it):
// the plain values that describe the map's camera, its objects and the screen.
package ru.alneria.sdk.map

import ru.alneria.sdk.coordinates.Bearing
import ru.alneria.sdk.coordinates.GeoPoint

data class Zoom(val value: Float = 0f)

/** Angle of the camera from the vertical, in degrees. */
data class Tilt(val value: Float = 0f)

data class CameraPosition(
    val point: GeoPoint,
    val zoom: Zoom = Zoom(),
    val tilt: Tilt = Tilt(),
    val bearing: Bearing = Bearing()
)

/** A point on the map's surface in pixels from its top left corner. */
data class ScreenPoint(val x: Float = 0f, val y: Float = 0f)

/** A distance on the screen in pixels. */
data class ScreenDistance(val value: Float = 0f)

/** Space in pixels along the map's edges that the camera keeps free. */
data class Padding(val left: Int = 0, val top: Int = 0, val right: Int = 0, val bottom: Int = 0)

/** The point of an icon, in fractions of its width and height, that stands on the object's position. */
data class Anchor(val x: Float = 0.5f, val y: Float = 0.5f)

/** A colour as 0xAARRGGBB. */
data class Color(val argb: Int = 0)

/** 0 is transparent, 1 opaque. */
data class Opacity(val value: Float = 1f)

/** Objects with a higher index are drawn over those with a lower one. */
data class ZIndex(val value: Int = 0)

/** Rotation of an object clockwise from north, in degrees. */
data class MapDirection(val value: Float = 0f)
