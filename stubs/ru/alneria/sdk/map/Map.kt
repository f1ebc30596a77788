// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// The map: its camera, the sources of its objects, and the objects found under a point of the screen.
package ru.alneria.sdk.map

import ru.alneria.sdk.DirectExecutor
import ru.alneria.sdk.Future
import ru.alneria.sdk.MutableStatefulChannelImpl
import ru.alneria.sdk.StatefulChannel
import ru.alneria.sdk.ReadyFuture
import ru.alneria.sdk.geometry.GeoPointWithElevation
import kotlin.math.hypot

class Map internal constructor(initialPosition: CameraPosition) : AutoCloseable {
    val camera = Camera(initialPosition)

    private val sourceList = ArrayList<Source>()

    val sources: List<Source> get() = sourceList

    val id = MapId(nextId++)

    /** A map made here holds no native object, so every handle to it stays valid. */
    val isValid: Boolean get() = true

    private val interactiveState = MutableStatefulChannelImpl(true)

    var interactive: Boolean
        get() = interactiveState.value
        set(value) {
            interactiveState.value = value
        }

    val interactiveChannel: StatefulChannel<Boolean> get() = interactiveState

    val hideCopyrightChannel: StatefulChannel<Boolean> = MutableStatefulChannelImpl(false)

    val productTypeChannel: StatefulChannel<ProductType> = MutableStatefulChannelImpl(ProductType.DGIS)

    private var currentTheme: MapTheme = MapTheme.defaultTheme
    private var currentVisibility: MapVisibilityState = MapVisibilityState.HIDDEN
    private var fontIconSizeMultiplier: Float = 1f

    /** Another handle to the same map. */
    fun clone(): Map = this

    override fun close() {
    }

    fun setTheme(theme: MapTheme) {
        currentTheme = theme
    }

    fun setMapVisibilityState(state: MapVisibilityState) {
        currentVisibility = state
    }

    fun setSystemFontIconSizeMultiplier(multiplier: Float) {
        fontIconSizeMultiplier = multiplier
    }

    /** The nearest visible object within [radius] of [point], or null. */
    fun getMapObject(point: ScreenPoint, radius: ScreenDistance): Future<RenderedObjectInfo?> {
        var nearest: RenderedObjectInfo? = null
        getRenderedObjects(point, radius).onComplete(DirectExecutor, { nearest = it.firstOrNull() }, {})
        return ReadyFuture(nearest)
    }

    fun addSource(source: Source) {
        if (source !in sourceList) sourceList.add(source)
    }

    fun removeSource(source: Source) {
        sourceList.remove(source)
    }

    /** The visible objects whose position lies within [tapRadius] of [point], nearest first. */
    fun getRenderedObjects(
        point: ScreenPoint,
        tapRadius: ScreenDistance = ScreenDistance(5f)
    ): Future<List<RenderedObjectInfo>> {
        val projection = camera.projection
        val found = ArrayList<Pair<Float, RenderedObjectInfo>>()
        for (source in sourceList) {
            if (source !is MapObjectManager) continue
            for (item in source.mapObjects) {
                if (!item.isVisible) continue
                val geoPoint = when (item) {
                    is Marker -> ru.alneria.sdk.coordinates.GeoPoint(item.position.latitude, item.position.longitude)
                    is Circle -> item.position
                    is Polyline -> item.points.minByOrNull { distance(projection.mapToScreen(it), point) }
                    is Polygon -> item.contours.flatten().minByOrNull { distance(projection.mapToScreen(it), point) }
                    else -> null
                } ?: continue
                val screenPoint = projection.mapToScreen(geoPoint) ?: continue
                val d = distance(screenPoint, point)
                if (d <= tapRadius.value) {
                    found.add(d to RenderedObjectInfo(RenderedObject(item, source), GeoPointWithElevation(geoPoint), screenPoint))
                }
            }
        }
        return ReadyFuture(found.sortedBy { it.first }.map { it.second })
    }

    private fun distance(a: ScreenPoint?, b: ScreenPoint): Float =
        if (a == null) Float.MAX_VALUE else hypot(a.x - b.x, a.y - b.y)

    private companion object {
        var nextId = 1
    }
}
