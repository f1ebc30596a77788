// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// The camera position that shows a whole shape inside the screen area left free by the padding.
package ru.alneria.sdk.map

import ru.alneria.sdk.ScreenSize
import ru.alneria.sdk.coordinates.Bearing
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.geometry.Geometry
import kotlin.math.floor
import kotlin.math.log2
import kotlin.math.max

/** How the style tilts the camera at each zoom. */
class StyleZoomToTiltRelation

@JvmOverloads
fun calcPosition(
    camera: Camera,
    geometry: Geometry,
    styleZoomToTiltRelation: StyleZoomToTiltRelation? = null,
    screenArea: Padding? = null,
    tilt: Tilt? = null,
    bearing: Bearing? = null,
    size: ScreenSize? = null
): CameraPosition {
    val points = geometry.points
    val current = camera.position
    if (points.isEmpty()) return current
    val screen = size ?: camera.size
    val padding = screenArea ?: camera.padding
    val world = Camera.worldSize(0f)
    val projected = points.map { Camera.toWorld(it, world) }
    val minX = projected.minOf { it.first }
    val maxX = projected.maxOf { it.first }
    val minY = projected.minOf { it.second }
    val maxY = projected.maxOf { it.second }
    val center = Camera.fromWorld((minX + maxX) / 2, (minY + maxY) / 2, world)
    val width = (screen.width - padding.left - padding.right).toDouble()
    val height = (screen.height - padding.top - padding.bottom).toDouble()
    val spanX = max(maxX - minX, 1e-9)
    val spanY = max(maxY - minY, 1e-9)
    val restrictions = camera.zoomRestrictions
    val zoom = if (width <= 0 || height <= 0) {
        current.zoom.value
    } else {
        floor(minOf(log2(width / spanX), log2(height / spanY)) * 100).toFloat() / 100
    }.coerceIn(restrictions.minZoom.value, restrictions.maxZoom.value)
    return CameraPosition(
        point = GeoPoint(center.latitude, center.longitude),
        zoom = Zoom(zoom),
        tilt = tilt ?: current.tilt,
        bearing = bearing ?: current.bearing
    )
}
