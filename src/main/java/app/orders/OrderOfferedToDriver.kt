/*
 * Order event whose four fields are all private, so outside code sees it only through toString,
 * shown as orderId -> driverId.
 */
package app.orders

import tgf.core.common.map.LatLng

class OrderOfferedToDriver(private val orderId: Long, private val orderUpdateVersion: Int, private val driverId: String, private val driverLocation: LatLng?) : OrderEvent() {
    override fun toString(): String {
        return "OrderOfferedToDriver($orderId -> $driverId)"
    }
}
