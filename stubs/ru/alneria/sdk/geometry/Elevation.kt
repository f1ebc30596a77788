// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it):
// a point with its height above the ground.
package ru.alneria.sdk.geometry

import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.Latitude
import ru.alneria.sdk.coordinates.Longitude

/** Height in metres. */
data class Elevation(val value: Float = 0f)

data class GeoPointWithElevation(
    val latitude: Latitude,
    val longitude: Longitude,
    val elevation: Elevation = Elevation()
) {
    constructor(point: GeoPoint, elevation: Elevation = Elevation()) : this(point.latitude, point.longitude, elevation)
}
