/*
 * Converts between LatLng and screen points through the SDK projection, returning null wherever
 * the SDK conversion gives no result.
 */
package map.dgis.adapter

import android.graphics.Point
import android.graphics.PointF
import app.map.model.Projection2
import app.resources3.toGeoPoint
import app.resources3.toLatLng
import app.resources3.toPoint
import app.resources3.toScreenPoint
import tgf.core.common.map.LatLng
import ru.alneria.sdk.map.Projection

class MapProjection(val projection: Projection): Projection2 {

    override fun toScreenLocation2(location: LatLng): Point? {
        val point = projection.mapToScreen(location.toGeoPoint())
        return point?.toPoint()
    }

    override fun fromScreenLocation2(point: Point): LatLng? {
        val location = projection.screenToMap(point.toScreenPoint())
        return location?.toLatLng()
    }

    override fun toScreenLocations(
        locations: List<LatLng>,
        viewHeight: Int,
        viewWidth: Int,
    ): List<PointF?> {
        // Keeps the input order and size: each location becomes a PointF, or null when
        // toScreenLocation2 cannot project it.
        return locations.map { location ->
            toScreenLocation2(location)?.let { point ->
                PointF(point)
            }
        }
    }

}
