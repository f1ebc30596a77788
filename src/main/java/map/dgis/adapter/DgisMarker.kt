/*
 * Adapts an SDK Marker to MapMarker. The setters turn app-side values (LatLng, Anchor2, Bitmap,
 * raw floats and ints) into SDK types and write them onto the wrapped marker, and position
 * converts the marker's position back to LatLng. The tag lives in the marker's user data, and
 * equality and hashing follow the wrapped marker.
 */
package map.dgis.adapter

import android.graphics.Bitmap
import app.alneria.map.getUserDataValue
import app.alneria.map.setUserDataValue
import app.alneria.map.toAnchor
import app.alneria.map.toLatLngFromElevation
import app.graphics.Anchor2
import app.map.geometry.MapGeometryMapper
import app.map2.MapMarker
import app.map3.BitmapConverter
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.geometry.Elevation
import ru.alneria.sdk.geometry.GeoPointWithElevation
import ru.alneria.sdk.map.MapDirection
import ru.alneria.sdk.map.Marker
import ru.alneria.sdk.map.Opacity
import ru.alneria.sdk.map.ZIndex
import tgf.core.common.map.LatLng

internal class DgisMarker(val marker: Marker) : MapMarker {
    override val position: LatLng
        get() = marker.position.toLatLngFromElevation()

    fun setOpacity(value: Float) {
        marker.iconOpacity = Opacity(value)
    }

    fun setAnchor(value: Anchor2) {
        marker.anchor = value.toAnchor()
    }

    fun setIcon(value: Bitmap?) {
        // A null bitmap sets a null icon and skips BitmapConverter.
        marker.icon = value?.let { BitmapConverter.toImage(it) }
    }

    fun setPosition(value: LatLng) {
        marker.position = MapGeometryMapper.toGeoPointWithElevation(value)
    }

    fun setGeoPosition(point: GeoPoint) {
        // The point is paired with a zero elevation; setPosition instead builds the position
        // through MapGeometryMapper.
        marker.position = GeoPointWithElevation(point, Elevation(0f))
    }

    override var tag: Any?
        get() = marker.getUserDataValue("map_object_tag")
        set(value) {
            marker.setUserDataValue("map_object_tag", value)
        }

    fun setDirection(value: Float) {
        marker.iconMapDirection = MapDirection(value)
    }

    fun setZIndex(value: Int) {
        marker.zIndex = ZIndex(value)
    }

    /**
     * Two wrappers are equal when they hold equal markers, so the tag plays no part in equality.
     */
    override fun equals(other: Any?): Boolean = if (other is DgisMarker) {
        other.marker == marker
    } else {
        false
    }

    override fun hashCode(): Int {
        return marker.hashCode()
    }
}
