/*
 * Holds the distance in meters and the time in seconds for one indexed route point.
 */
package app.eta

class EtaPoint(
    val pointIndex: Int,
    val distanceMeters: Int,
    val timeSeconds: Int
)
