/*
 * Holds a calculated route: way points, intermediate points, distance, duration and the bridge and
 * traffic-jam flags. It gives value-style equality, hashing and a string form so that
 * TariffCalculation.equals can compare routes.
 */
package app.tariff

import tgf.core.common.map.LatLng

class Route(val routeWayPoints: List<LatLng>,
            val intermediatePoints: List<LatLng>,
            val distanceMeters: Int,
            val durationMinutes: Int,
            private val withBridges: Boolean,
            private val whatBridgesCross: String,
            private val withTrafficJam: Boolean) {

    override fun equals(other: Any?): Boolean {
        // Equality compares all seven fields, so equal routes always hash alike, as
        // HashMap and HashSet keys need.
        return other is Route &&
                routeWayPoints == other.routeWayPoints &&
                intermediatePoints == other.intermediatePoints &&
                distanceMeters == other.distanceMeters &&
                durationMinutes == other.durationMinutes &&
                withBridges == other.withBridges &&
                whatBridgesCross == other.whatBridgesCross &&
                withTrafficJam == other.withTrafficJam
    }

    /**
     * Combines the same seven fields with the usual 31 multiplier, in declaration order. Int
     * fields add directly, so a distanceMeters of 1200 adds 1200 before the next multiply. Int
     * overflow wraps around, which hashing tolerates.
     */
    override fun hashCode(): Int {
        var result = routeWayPoints.hashCode()
        result = 31 * result + intermediatePoints.hashCode()
        result = 31 * result + distanceMeters
        result = 31 * result + durationMinutes
        result = 31 * result + withBridges.hashCode()
        result = 31 * result + whatBridgesCross.hashCode()
        result = 31 * result + withTrafficJam.hashCode()
        return result
    }

    /**
     * Lists the private bridge and traffic-jam fields too, so logs show every field that equals
     * compares.
     */
    override fun toString(): String {
        return "Route(routeWayPoints=$routeWayPoints," +
                " intermediatePoints=$intermediatePoints," +
                " distanceMeters=$distanceMeters," +
                " durationMinutes=$durationMinutes," +
                " withBridges=$withBridges," +
                " whatBridgesCross=$whatBridgesCross," +
                " withTrafficJam=$withTrafficJam)"
    }
}
