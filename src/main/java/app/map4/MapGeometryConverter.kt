/*
 * Converts app coordinate types into the map SDK's geometry and pixel types; each function depends
 * only on its arguments, apart from reading the system display density.
 */
package app.map4

import android.content.res.Resources
import app.resources3.toGeoPoint
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.Latitude
import ru.alneria.sdk.coordinates.Longitude
import ru.alneria.sdk.geometry.ComplexGeometry
import ru.alneria.sdk.geometry.Elevation
import ru.alneria.sdk.geometry.GeoPointWithElevation
import ru.alneria.sdk.geometry.Geometry
import ru.alneria.sdk.geometry.PointGeometry
import ru.alneria.sdk.map.LogicalPixel
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds

object MapGeometryConverter {
    fun toGeoPointWithElevation(latLng: LatLng): GeoPointWithElevation {
        // Elevation is fixed at zero since LatLng carries none.
        return GeoPointWithElevation(
            latitude = Latitude(latLng.latitude),
            longitude = Longitude(latLng.longitude),
            elevation = Elevation(0f)
        )
    }

    fun toGeometry(latLngBounds: MapLatLngBounds): Geometry {
        // Only the two corners are kept, as separate points combined into one geometry.
        val pointGeometryList = listOf(
            PointGeometry(latLngBounds.northEast.toGeoPoint()),
            PointGeometry(latLngBounds.southWest.toGeoPoint()),
        )

        return ComplexGeometry(pointGeometryList)
    }

    fun combineRings(
        points: List<GeoPoint>,
        holesPoints: List<List<GeoPoint>>,
    ): List<List<GeoPoint>> {
        // Outer ring first, then the holes in their given order; an empty holesPoints gives a
        // single-ring list.
        return mutableListOf<List<GeoPoint>>().apply {
            add(points)
            addAll(holesPoints)
        }
    }

    fun toLogicalPixels(px: Float): LogicalPixel {
        // Divides by system density: 30 px at density 3.0 gives 10 logical pixels.
        return LogicalPixel(px / (Resources.getSystem().displayMetrics.density))
    }
}
