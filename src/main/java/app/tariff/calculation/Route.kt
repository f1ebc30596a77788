/*
 * Stores a route's points, distance, duration, bridge and traffic-jam data in private fields. Only
 * points, distance and duration have getters. The bridge and traffic-jam values take part only in
 * equals, hashCode and toString. Equality covers all seven fields, so TariffCalculation.equals can
 * compare routes by value.
 */
package app.tariff.calculation

import tgf.core.common.map.LatLng

class Route(
    routeWayPoints: List<LatLng>,
    intermediatePoints: List<LatLng>,
    distanceMeters: Int,
    durationMinutes: Int,
    withBridges: Boolean,
    whatBridgesCross: String,
    withTrafficJam: Boolean
) {
    /**
     * Returns the wayPoints field, which holds the constructor's routeWayPoints argument.
     */
    fun routeWayPoints(): List<LatLng> {
        return wayPoints
    }

    fun intermediatePoints(): List<LatLng> {
        return intermediatePoints
    }

    fun distanceMeters(): Int {
        return distanceMeters
    }

    fun durationMinutes(): Int {
        return durationMinutes
    }

    /**
     * These initializers run during construction even though they sit below the getters, so the
     * getters always see set values.
     */
    private val wayPoints = routeWayPoints
    private val intermediatePoints = intermediatePoints
    private val distanceMeters = distanceMeters
    private val durationMinutes = durationMinutes
    private val withBridges = withBridges
    private val bridgesCrossed = whatBridgesCross
    private val withTrafficJam = withTrafficJam

    override fun equals(other: Any?): Boolean {
        val route = other as? Route
        // Equality compares every field that the hash folds.
        return route != null && route.wayPoints == wayPoints &&
            route.intermediatePoints == intermediatePoints &&
            route.distanceMeters == distanceMeters && route.durationMinutes == durationMinutes &&
            route.withBridges == withBridges && route.bridgesCrossed == bridgesCrossed &&
            route.withTrafficJam == withTrafficJam
    }

    /**
     * Folds fields with the multiplier 31: Int fields are added directly, the others through their
     * own hashCode. For example, an empty wayPoints list hashes to 1, and an empty intermediate
     * list makes it 31*1+1=32.
     */
    override fun hashCode(): Int {
        var result = wayPoints.hashCode()
        result = 31 * result + intermediatePoints.hashCode()
        result = 31 * result + distanceMeters
        result = 31 * result + durationMinutes
        result = 31 * result + withBridges.hashCode()
        result = 31 * result + bridgesCrossed.hashCode()
        result = 31 * result + withTrafficJam.hashCode()
        return result
    }

    /**
     * Prints the constructor parameter names routeWayPoints and whatBridgesCross rather than the
     * field names.
     */
    override fun toString(): String {
        return "Route(routeWayPoints=$wayPoints, intermediatePoints=$intermediatePoints, distanceMeters=$distanceMeters, durationMinutes=$durationMinutes, withBridges=$withBridges, whatBridgesCross=$bridgesCrossed, withTrafficJam=$withTrafficJam)"
    }


}
