/*
 * Order event with a current location and a previous one that may be null; toString shows only the
 * current one.
 */
package app.orders

import tgf.core.common.map.LatLng

class DriverLocation2(val orderId: Long, val location: LatLng, val prevLocation: LatLng?) : OrderEvent() {
    override fun toString(): String {
        return "DriverLocation($orderId, $location)"
    }
}
