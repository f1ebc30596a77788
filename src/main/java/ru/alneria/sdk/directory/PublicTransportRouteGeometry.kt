/*
 * Pairs a route's polyline with an optional centroid point, which may be null.
 */
package ru.alneria.sdk.directory

import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.geometry.PolylineGeometry

data class PublicTransportRouteGeometry(
    val line: PolylineGeometry,
    val centroid: GeoPoint?,
) {
    companion object
}
