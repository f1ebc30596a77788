/*
 * Snapshot of one order: its date, an optional creation time, and whether a driver was assigned
 * and has arrived.
 */
package app.order2

import java.util.Calendar

class OrderState(
    val orderId: Long,
    val orderDate: Calendar,
    val orderCreatedAt: Calendar?,
    val driverAssigned: Boolean,
    val driverArrived: Boolean
)
