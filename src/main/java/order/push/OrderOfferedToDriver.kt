/*
 * Order event saying an order, at a given update version, was offered to a driver; every field is
 * private, so only toString exposes the order and driver ids.
 */
package order.push

import tgf.core.common.map.LatLng

class OrderOfferedToDriver(
    private val orderId: Long,
    private val orderUpdateVersion: Int,
    private val driverId: String,
    private val driverLocation: LatLng?
) : OrderEvent() {
    override fun toString(): String {
        return "OrderOfferedToDriver($orderId -> $driverId)"
    }
}
