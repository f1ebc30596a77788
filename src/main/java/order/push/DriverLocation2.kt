/*
 * Order event with a driver's new position and, when known, the previous one; toString omits the
 * previous one.
 */
package order.push

import tgf.core.common.map.LatLng

class DriverLocation2(
    val orderId: Long,
    val location: LatLng,
    val prevLocation: LatLng?
) : OrderEvent() {
    override fun toString(): String {
        return "DriverLocation($orderId, $location)"
    }
}
