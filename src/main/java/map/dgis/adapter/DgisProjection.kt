/*
 * Converts LatLng locations to screen points through the wrapped SDK Projection. The list variant
 * maps each location in order and keeps a null wherever no screen point came back. Its view size
 * arguments are not used.
 */
package map.dgis.adapter

import android.graphics.Point
import android.graphics.PointF
import app.alneria.map.toGeoPoint
import app.alneria.map.toPoint
import app.map2.Projection2
import ru.alneria.sdk.map.Projection
import tgf.core.common.map.LatLng

internal class DgisProjection(private val projection: Projection) : Projection2 {

    override fun toScreenLocation2(location: LatLng): Point? =
        projection.mapToScreen(location.toGeoPoint())?.toPoint()

    override fun toScreenLocations(
        locations: List<LatLng>,
        viewHeight: Int,
        viewWidth: Int
    ): List<PointF?> = locations.map { toScreenLocation2(it)?.let { PointF(it) } }
}
