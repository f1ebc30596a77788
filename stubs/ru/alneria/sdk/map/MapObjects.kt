// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// Objects drawn on the map (markers, lines, polygons, circles) and the manager that puts them on a map.
// There is no renderer: the objects keep their settings and the map knows which are on it.
package ru.alneria.sdk.map

import ru.alneria.sdk.Meter
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.geometry.GeoPointWithElevation

abstract class MapObject {
    var userData: Any? = null
    var isVisible: Boolean = true
    var zIndex: ZIndex = ZIndex()
}

class Image internal constructor(internal val loader: ImageLoader)

interface ImageLoader {
    fun load(): ImageData
}

class TextStyle

data class MarkerOptions(
    val position: GeoPointWithElevation,
    val icon: Image? = null,
    val iconMapDirection: MapDirection? = null,
    val anchor: Anchor = Anchor(),
    val text: String? = null,
    val textStyle: TextStyle? = null,
    val iconOpacity: Opacity = Opacity(),
    val visible: Boolean = true,
    val draggable: Boolean = false,
    val userData: Any? = null,
    val zIndex: ZIndex = ZIndex(),
    val animatedAppearance: Boolean = true
)

class Marker(options: MarkerOptions) : MapObject() {
    var position: GeoPointWithElevation = options.position
    var icon: Image? = options.icon
    var iconMapDirection: MapDirection? = options.iconMapDirection
    var anchor: Anchor = options.anchor
    var text: String? = options.text
    var iconOpacity: Opacity = options.iconOpacity
    var isDraggable: Boolean = options.draggable

    init {
        isVisible = options.visible
        userData = options.userData
        zIndex = options.zIndex
    }
}

data class DashedPolylineOptions(
    val dashLength: LogicalPixel = LogicalPixel(),
    val dashSpaceLength: LogicalPixel = LogicalPixel()
)

data class PolylineOptions(
    val points: List<GeoPoint>,
    val width: LogicalPixel = LogicalPixel(1f),
    val color: Color = Color(),
    val dashedPolylineOptions: DashedPolylineOptions? = null,
    val visible: Boolean = true,
    val userData: Any? = null,
    val zIndex: ZIndex = ZIndex()
)

class Polyline(options: PolylineOptions) : MapObject() {
    var points: List<GeoPoint> = options.points
    var width: LogicalPixel = options.width
    var color: Color = options.color
    var dashedPolylineOptions: DashedPolylineOptions? = options.dashedPolylineOptions

    init {
        isVisible = options.visible
        userData = options.userData
        zIndex = options.zIndex
    }
}

data class PolygonOptions(
    val contours: List<List<GeoPoint>>,
    val color: Color = Color(),
    val strokeWidth: LogicalPixel = LogicalPixel(),
    val strokeColor: Color = Color(),
    val visible: Boolean = true,
    val userData: Any? = null,
    val zIndex: ZIndex = ZIndex()
)

class Polygon(options: PolygonOptions) : MapObject() {
    var contours: List<List<GeoPoint>> = options.contours
    var color: Color = options.color
    var strokeWidth: LogicalPixel = options.strokeWidth
    var strokeColor: Color = options.strokeColor

    init {
        isVisible = options.visible
        userData = options.userData
        zIndex = options.zIndex
    }
}

data class CircleOptions(
    val position: GeoPoint,
    val radius: Meter,
    val color: Color = Color(),
    val strokeWidth: LogicalPixel = LogicalPixel(),
    val strokeColor: Color = Color(),
    val visible: Boolean = true,
    val userData: Any? = null,
    val zIndex: ZIndex = ZIndex()
)

class Circle(options: CircleOptions) : MapObject() {
    var position: GeoPoint = options.position
    var radius: Meter = options.radius
    var color: Color = options.color
    var strokeWidth: LogicalPixel = options.strokeWidth
    var strokeColor: Color = options.strokeColor

    init {
        isVisible = options.visible
        userData = options.userData
        zIndex = options.zIndex
    }
}

/** Keeps a set of objects on one map. */
class MapObjectManager(private val map: Map) : Source() {
    private val objects = ArrayList<MapObject>()

    init {
        map.addSource(this)
    }

    internal val mapObjects: List<MapObject> get() = objects

    fun addObject(item: MapObject) {
        objects.add(item)
    }

    fun addObjects(items: List<MapObject>) {
        objects.addAll(items)
    }

    fun removeObject(item: MapObject) {
        objects.remove(item)
    }

    fun removeObjects(items: List<MapObject>) {
        objects.removeAll(items.toSet())
    }

    fun removeAll() {
        objects.clear()
    }
}

/** Something that puts objects on the map. */
open class Source

/** A map object found under a point of the screen. */
class RenderedObject(val item: MapObject, val source: Source)

class RenderedObjectInfo(
    val item: RenderedObject,
    val closestMapPoint: GeoPointWithElevation,
    val closestViewportPoint: ScreenPoint
)

class DragBeginData(val item: RenderedObject)

/** What the map is told about touches on its surface. */
interface TouchEventsObserver {
    fun onTap(point: ScreenPoint) {}

    fun onLongTouch(point: ScreenPoint) {}

    fun onDragBegin(data: DragBeginData) {}

    fun onDragMove(point: ScreenPoint) {}

    fun onDragEnd() {}
}
