/*
 * Converts app coordinates and bounds into map SDK geometry, and physical pixels into logical
 * pixels.
 */
package app.map.geometry

import android.content.res.Resources
import app.alneria.map.toGeoPoint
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

object MapGeometryMapper {

    /**
     * Elevation is always set to zero.
     */
    fun toGeoPointWithElevation(latLng: LatLng): GeoPointWithElevation {
        return GeoPointWithElevation(
            Latitude(latLng.latitude),
            Longitude(latLng.longitude),
            Elevation(0.0f)
        )
    }

    /**
     * The bounds become two point geometries, south-west then north-east, so the box is given by
     * its corners.
     */
    fun toGeometry(latLngBounds: MapLatLngBounds): Geometry {
        return ComplexGeometry(
            listOf(
                PointGeometry(latLngBounds.southWest.toGeoPoint()),
                PointGeometry(latLngBounds.northEast.toGeoPoint())
            )
        )
    }

    fun toPolygonRings(
        points: List<GeoPoint>,
        holesPoints: List<List<GeoPoint>>
    ): List<List<GeoPoint>> {
        // The outer ring comes first, then each hole in the given order; no holes gives a one-ring
        // list.
        val rings = mutableListOf<List<GeoPoint>>()
        rings.add(points)
        rings.addAll(holesPoints)
        return rings
    }

    fun toLogicalPixel(px: Float): LogicalPixel {
        // Divides by the system display density, so 300 px at density 3.0 gives 100 logical
        // pixels.
        return LogicalPixel(px / Resources.getSystem().displayMetrics.density)
    }
}
