/*
 * Converts values between the app's map, camera, geometry and logging types and the SDK's types,
 * mostly field by field. It also keeps a per-object name-to-value store on MapObject.userData.
 * Reading that store never creates it, while writing creates it on first use. Camera conversions
 * work both ways, so MapCameraPosition to CameraPosition and back carries the same target, zoom,
 * tilt and bearing values.
 */
package app.resources3

import android.graphics.Point
import app.map.model.MapCameraPosition
import app.map.model.MapPaddings
import app.map.model.RenderSurfaceType
import app.graphics.Anchor2
import ru.alneria.sdk.coordinates.Bearing
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.GeoRect
import ru.alneria.sdk.coordinates.Latitude
import ru.alneria.sdk.coordinates.Longitude
import ru.alneria.sdk.geometry.GeoPointWithElevation
import ru.alneria.sdk.map.Anchor
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.MapObject
import ru.alneria.sdk.map.MapRenderMode
import ru.alneria.sdk.map.Padding
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.map.Tilt
import ru.alneria.sdk.map.Zoom
import ru.alneria.sdk.platform.LogLevel
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds
import tgf.map.dgis.model.DgisLatLngBounds

/**
 * Each non-null argument replaces its field and each null keeps the receiver's value, so
 * copyCameraPosition(zoom = 15f) changes only the zoom.
 */
internal fun CameraPosition.copyCameraPosition(
    target: LatLng? = null,
    zoom: Float? = null,
    tilt: Float? = null,
    bearing: Double? = null
) = CameraPosition(
    point = target?.toGeoPoint() ?: point,
    zoom = zoom?.let { Zoom(it) } ?: this.zoom,
    tilt = tilt?.let { Tilt(it) } ?: this.tilt,
    bearing = bearing?.let { Bearing(it) } ?: this.bearing,
)

internal fun MapObject.getUserDataValue(name: String): Any? {
    // userData must be null or a MapUserData; any other type fails this cast.
    val userData = userData as MapUserData?
    return userData?.getValue(name)
}

/**
 * Passing a null value removes the name from an existing store; on an object with no store, it
 * still attaches a new, empty MapUserData.
 */
internal fun MapObject.setUserDataValue(name: String, value: Any?) {
    val userData = userData as MapUserData?
    if (userData != null) {
        userData.putValue(name, value)
    } else {
        val newUserData = MapUserData()
        newUserData.putValue(name, value)
        this.userData = newUserData
    }
}

/**
 * Each coordinate is clamped to the 0..1 range, so (1.4, -0.2) becomes (1.0, 0.0).
 */
internal fun Anchor2.toAnchor() = Anchor(
    x.coerceIn(0F, 1F),
    y.coerceIn(0F, 1F),
)

internal fun MapCameraPosition.toCameraPosition() = CameraPosition(
    target.toGeoPoint(),
    Zoom(zoom),
    Tilt(tilt),
    Bearing(bearing),
)

internal fun LatLng.toGeoPoint() = GeoPoint(
    latitude = Latitude(latitude),
    longitude = Longitude(longitude)
)

internal fun List<LatLng>.toGeoPoints() = map { it.toGeoPoint() }

internal fun MapPaddings.toPadding() = Padding(left, top, right, bottom)

internal fun Point.toScreenPoint() = ScreenPoint(x.toFloat(), y.toFloat())

internal fun CameraPosition.toCameraState() = MapCameraPosition(
    point.toLatLng(),
    zoom.value,
    tilt.value,
    bearing.value,
)

internal fun GeoPoint.toLatLng() = LatLng(latitude.value, longitude.value)

/**
 * Elevation is dropped, and only latitude and longitude are kept.
 */
internal fun GeoPointWithElevation.toLatLngWithElevation() = LatLng(latitude.value, longitude.value)

/**
 * The bounds are built by including the north-east and south-west corners.
 */
internal fun GeoRect.toLatLngBounds(): MapLatLngBounds = DgisLatLngBounds.Builder()
    .include(northEastPoint.toLatLng())
    .include(southWestPoint.toLatLng())
    .build()

internal fun Padding.toPaddingData() = MapPaddings(left, top, right, bottom)

/**
 * Float.toInt truncates toward zero, so (10.7, 3.2) becomes (10, 3).
 */
internal fun ScreenPoint.toPoint() = Point(x.toInt(), y.toInt())

/**
 * Each app level maps to the SDK level with the same name.
 */
internal fun DgisLogLevel.toSdkLogLevel() = when (this) {
    DgisLogLevel.OFF -> LogLevel.OFF
    DgisLogLevel.VERBOSE -> LogLevel.VERBOSE
    DgisLogLevel.INFO -> LogLevel.INFO
    DgisLogLevel.WARNING -> LogLevel.WARNING
    DgisLogLevel.ERROR -> LogLevel.ERROR
    DgisLogLevel.FATAL -> LogLevel.FATAL
}

internal fun RenderSurfaceType.toSdkRenderMode() = when (this) {
    RenderSurfaceType.SURFACE -> MapRenderMode.SURFACE
    RenderSurfaceType.TEXTURE -> MapRenderMode.TEXTURE
}
