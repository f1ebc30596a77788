/*
 * Adapts an SDK marker to MapPositioned, converting app types such as Anchor2, Bitmap, LatLng and
 * plain numbers into the SDK's value types in each setter. The payload is kept in the marker's
 * user data under "map_object_tag", and equality follows the wrapped marker.
 */
package map.dgis.adapter

import android.graphics.Bitmap
import app.map.model.MapPositioned
import app.map2.MapImageConverter
import app.map4.MapGeometryConverter
import app.resources3.getUserDataValue
import app.resources3.setUserDataValue
import app.resources3.toAnchor
import app.resources3.toLatLngWithElevation
import app.graphics.Anchor2
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.geometry.Elevation
import ru.alneria.sdk.geometry.GeoPointWithElevation
import ru.alneria.sdk.map.MapDirection
import ru.alneria.sdk.map.Marker
import ru.alneria.sdk.map.Opacity
import ru.alneria.sdk.map.ZIndex
import tgf.core.common.map.LatLng

class MapMarker(val marker: Marker) : MapPositioned {

    /**
     * Any MapMarker, a subclass included, equals this one when it wraps the same marker, and
     * hashCode agrees with this.
     */
    override fun equals(other: Any?): Boolean = if (other is MapMarker) {
        other.marker == marker
    } else false

    override fun hashCode(): Int = marker.hashCode()

    override var payload: Any?
        get() = marker.getUserDataValue("map_object_tag")
        set(value) {
            marker.setUserDataValue("map_object_tag", value)
        }

    fun setAnchor(value: Anchor2) {
        marker.anchor = value.toAnchor()
    }

    fun setIcon(value: Bitmap?) {
        // A null bitmap clears the icon rather than being converted.
        val icon = value?.let { MapImageConverter.toImage(it) }
        marker.icon = icon
    }

    fun setOpacity(value: Float) {
        marker.iconOpacity = Opacity(value)
    }

    fun setZIndex(value: Int) {
        marker.zIndex = ZIndex(value)
    }

    fun setIconRotation(value: Float) {
        marker.iconMapDirection = MapDirection(value)
    }

    /**
     * Read from the marker on each access, so it reflects later setPosition or setGeoPosition
     * calls.
     */
    override val position: LatLng
        get() = marker.position.toLatLngWithElevation()

    fun setPosition(value: LatLng) {
        marker.position = MapGeometryConverter.toGeoPointWithElevation(value)
    }

    fun setGeoPosition(point: GeoPoint) {
        // A plain GeoPoint carries no elevation, so it is stored with elevation 0.
        marker.position = GeoPointWithElevation(point, Elevation(0f))
    }
}
