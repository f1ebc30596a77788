// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it):
// geographic coordinates in degrees (WGS-84).
package ru.alneria.sdk.coordinates

data class Latitude(val value: Double = 0.0)

data class Longitude(val value: Double = 0.0)

/** Direction clockwise from north, in degrees. */
data class Bearing(val value: Double = 0.0)

data class GeoPoint(val latitude: Latitude, val longitude: Longitude) {
    constructor(latitude: Double, longitude: Double) : this(Latitude(latitude), Longitude(longitude))
}

/** The rectangle between its south-west and north-east corners. */
data class GeoRect(val southWestPoint: GeoPoint, val northEastPoint: GeoPoint)
