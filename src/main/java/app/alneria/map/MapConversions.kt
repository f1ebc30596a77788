/*
 * Extension functions that convert between the app's map model (LatLng, MapCameraPosition,
 * MapPaddings, Anchor2, MapRendererType, CustomLogLevel) and the SDK's coordinate, camera and
 * padding types, in both directions. They also let any MapObject carry named values by keeping a
 * UserDataMap in its userData slot. Most conversions copy field by field with no unit change.
 * Anchors are the exception because they are clamped, and so are screen points, which are
 * truncated to integers.
 */
package app.alneria.map

import android.graphics.Point
import app.graphics.Anchor2
import app.map2.MapCameraPosition
import app.map2.MapPaddings
import app.map2.MapRendererType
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
 * Builds a new position where each non-null argument replaces the matching field and each null one
 * keeps this position's value. For example, withOverrides(zoom = 15f) keeps point, tilt and
 * bearing and only wraps 15 in Zoom.
 */
fun CameraPosition.withOverrides(target: LatLng? = null, zoom: Float? = null, tilt: Float? = null, bearing: Double? = null): CameraPosition {
    return CameraPosition(
            point = target?.toGeoPoint() ?: this.point,
            zoom = zoom?.let { Zoom(zoom) } ?: this.zoom,
            tilt = tilt?.let { Tilt(tilt) } ?: this.tilt,
            bearing = bearing?.let { Bearing(bearing) } ?: this.bearing
    )
}

fun MapObject.getUserDataValue(name: String): Any? {
    // Expects userData to be null or a UserDataMap, because any other type makes the cast throw.
    // It returns null both when no map is set and when the name is absent.
    val userDataMap = userData as UserDataMap? ?: return null
    return userDataMap.getValue(name)
}

fun MapObject.setUserDataValue(name: String, value: Any?) {
    val userDataMap = userData as UserDataMap?
    if (userDataMap != null) {
        userDataMap.setValue(name, value)
    } else {
        // Creates the map on first write. A null value here still leaves an empty map behind,
        // since setValue only removes the name.
        userData = UserDataMap().apply { setValue(name, value) }
    }
}

internal fun Anchor2.toAnchor(): Anchor {
    // Both coordinates are clamped to the [0, 1] range
    return Anchor(
            x = when {
                // For example, x = 1.3 becomes 1F and x = -0.2 becomes 0F, while values already
                // inside the range pass through unchanged.
                x < 0 -> 0F
                x > 1 -> 1F
                else -> x
            },
            y = when {
                y < 0 -> 0F
                y > 1 -> 1F
                else -> y
            }
    )
}

internal fun MapCameraPosition.toCameraPosition(): CameraPosition {
    return CameraPosition(
            point = target.toGeoPoint(),
            zoom = Zoom(zoom),
            tilt = Tilt(tilt),
            bearing = Bearing(bearing),
    )
}

internal fun LatLng.toGeoPoint(): GeoPoint {
    return GeoPoint(Latitude(this.latitude), Longitude(this.longitude))
}

internal fun List<LatLng>.toGeoPoints(): List<GeoPoint> {
    return map { it.toGeoPoint() }
}

internal fun MapPaddings.toPadding(): Padding {
    return Padding(
            left = this.left,
            top = this.top,
            right = this.right,
            bottom = this.bottom,
    )
}

/**
 * The inverse of toCameraPosition, which unwraps each SDK value class back to its raw number.
 */
internal fun CameraPosition.toCameraState(): MapCameraPosition {
    return MapCameraPosition(
            target = point.toLatLng(),
            zoom = zoom.value,
            tilt = tilt.value,
            bearing = bearing.value,
    )
}

internal fun GeoPoint.toLatLng(): LatLng {
    return LatLng(latitude.value, longitude.value)
}

internal fun GeoPointWithElevation.toLatLngFromElevation(): LatLng {
    return LatLng(latitude.value, longitude.value)
}

/**
 * Rebuilds the bounds from just the two corner points through the builder's include calls.
 */
internal fun GeoRect.toLatLngBounds(): MapLatLngBounds {
    return DgisLatLngBounds.Builder()
            .include(northEastPoint.toLatLng())
            .include(southWestPoint.toLatLng())
            .build()
}

internal fun Padding.toPaddingState(): MapPaddings {
    return MapPaddings(
            left = left,
            top = top,
            right = right,
            bottom = bottom,
    )
}

/**
 * toInt truncates toward zero, so a screen point at (10.9, 3.2) becomes (10, 3).
 */
internal fun ScreenPoint.toPoint(): Point {
    return Point(x.toInt(), y.toInt())
}

internal fun CustomLogLevel.toLogLevel(): LogLevel {
    return when (this) {
        CustomLogLevel.VERBOSE -> LogLevel.VERBOSE
        CustomLogLevel.INFO -> LogLevel.INFO
        CustomLogLevel.WARNING -> LogLevel.WARNING
        CustomLogLevel.ERROR -> LogLevel.ERROR
        CustomLogLevel.FATAL -> LogLevel.FATAL
        CustomLogLevel.OFF -> LogLevel.OFF
    }
}

internal fun MapRendererType.toMapRenderMode(): MapRenderMode {
    return when (this) {
        MapRendererType.SURFACE -> MapRenderMode.SURFACE
        MapRendererType.TEXTURE -> MapRenderMode.TEXTURE
    }
}
