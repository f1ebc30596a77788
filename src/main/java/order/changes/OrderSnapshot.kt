/*
 * Holds an order's id, city, order and creation dates, and whether a driver is assigned and has
 * arrived.
 */
package order.changes

import java.util.Calendar

class OrderSnapshot(
    val orderId: Long,
    val cityId: Int,
    val orderDate: Calendar,
    val orderCreatedAt: Calendar?,
    val isDriverAssigned: Boolean,
    val isDriverArrived: Boolean
)
