// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// The map's camera: where it looks, how it moves, and the projection between the map and the screen. The
// stand-in has no renderer, so a move ends at once at its target and the projection is plain Web Mercator with
// 256-pixel tiles over the map's size.
package ru.alneria.sdk.map

import ru.alneria.sdk.Duration
import ru.alneria.sdk.Future
import ru.alneria.sdk.MutableStatefulChannelImpl
import ru.alneria.sdk.ReadyFuture
import ru.alneria.sdk.StatefulChannel
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.GeoRect
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

enum class CameraState {
    BUSY,
    FLY,
    FREE
}

enum class CameraAnimatedMoveResult {
    FINISHED,
    CANCELLED_BY_EVENT,
    CANCELLED_BY_APPLICATION
}

enum class CameraAnimationType {
    DEFAULT,
    LINEAR,
    SHOW_BOTH_POSITIONS
}

data class CameraZoomRestrictions(val minZoom: Zoom = Zoom(0f), val maxZoom: Zoom = Zoom(20f))

class Camera internal constructor(initialPosition: CameraPosition) : AutoCloseable {
    private val positionState = MutableStatefulChannelImpl(initialPosition)
    private val cameraState = MutableStatefulChannelImpl(CameraState.FREE)

    /** Size of the map's surface in pixels. */
    internal var size = ru.alneria.sdk.ScreenSize()

    fun setSize(size: ru.alneria.sdk.ScreenSize) {
        this.size = size
    }

    override fun close() {
    }

    var position: CameraPosition
        get() = positionState.value
        set(value) {
            positionState.value = value.copy(zoom = clamp(value.zoom))
        }

    val positionChannel: StatefulChannel<CameraPosition> get() = positionState

    val state: CameraState get() = cameraState.value

    val stateChannel: StatefulChannel<CameraState> get() = cameraState

    /** A user's gesture moves the camera: BUSY while the finger moves it, FREE once it is lifted. */
    internal fun setUserMoving(moving: Boolean) {
        cameraState.value = if (moving) CameraState.BUSY else CameraState.FREE
    }

    var padding: Padding = Padding()

    var zoomRestrictions: CameraZoomRestrictions = CameraZoomRestrictions()
        set(value) {
            field = value
            position = position
        }

    val projection: Projection get() = Projection(this)

    /** The part of the map that the screen shows. */
    val visibleRect: GeoRect
        get() {
            val topLeft = projection.screenToMapClipped(ScreenPoint(0f, 0f))
            val bottomRight = projection.screenToMapClipped(ScreenPoint(size.width.toFloat(), size.height.toFloat()))
            return GeoRect(
                GeoPoint(bottomRight.latitude.value, topLeft.longitude.value),
                GeoPoint(topLeft.latitude.value, bottomRight.longitude.value)
            )
        }

    @JvmOverloads
    fun move(
        position: CameraPosition,
        time: Duration = Duration.ZERO,
        animationType: CameraAnimationType = CameraAnimationType.DEFAULT
    ): Future<CameraAnimatedMoveResult> {
        cameraState.value = CameraState.FLY
        this.position = position
        cameraState.value = CameraState.FREE
        return ReadyFuture(CameraAnimatedMoveResult.FINISHED)
    }

    private fun clamp(zoom: Zoom): Zoom =
        Zoom(zoom.value.coerceIn(zoomRestrictions.minZoom.value, zoomRestrictions.maxZoom.value))

    /** The screen point the camera's position stands on: the middle of the area inside the padding. */
    internal fun positionPoint(): ScreenPoint = ScreenPoint(
        padding.left + (size.width - padding.left - padding.right) / 2f,
        padding.top + (size.height - padding.top - padding.bottom) / 2f
    )

    internal companion object {
        private const val TILE_SIZE = 256.0

        fun worldSize(zoom: Float): Double = TILE_SIZE * 2.0.pow(zoom.toDouble())

        /** Web Mercator x and y of a point in pixels of a world of the given size. */
        fun toWorld(point: GeoPoint, world: Double): Pair<Double, Double> {
            val lat = point.latitude.value.coerceIn(-85.05112878, 85.05112878) * PI / 180
            val x = (point.longitude.value + 180) / 360 * world
            val y = (1 - ln(tan(lat) + 1 / kotlin.math.cos(lat)) / PI) / 2 * world
            return x to y
        }

        fun fromWorld(x: Double, y: Double, world: Double): GeoPoint {
            val lon = x / world * 360 - 180
            val n = PI - 2 * PI * y / world
            val lat = 180 / PI * atan(0.5 * (exp(n) - exp(-n)))
            return GeoPoint(lat, lon)
        }
    }
}

/** Converts between geographic points and screen points for the camera's current position. */
class Projection internal constructor(private val camera: Camera) {

    fun mapToScreen(point: GeoPoint): ScreenPoint? {
        val world = Camera.worldSize(camera.position.zoom.value)
        val (cx, cy) = Camera.toWorld(camera.position.point, world)
        val (x, y) = Camera.toWorld(point, world)
        val center = camera.positionPoint()
        return ScreenPoint((center.x + (x - cx)).toFloat(), (center.y + (y - cy)).toFloat())
    }

    fun screenToMap(point: ScreenPoint): GeoPoint? {
        if (point.x < 0 || point.y < 0 || point.x > camera.size.width || point.y > camera.size.height) return null
        return screenToMapClipped(point)
    }

    fun screenToMapClipped(point: ScreenPoint): GeoPoint {
        val world = Camera.worldSize(camera.position.zoom.value)
        val (cx, cy) = Camera.toWorld(camera.position.point, world)
        val center = camera.positionPoint()
        val y = (cy + (point.y - center.y)).coerceIn(0.0, world)
        return Camera.fromWorld(cx + (point.x - center.x), y, world)
    }
}
