/*
 * Order message from a driver, with a message id and type, where only messageType stays private.
 */
package app.order.message

import java.util.Calendar

class OrderDriverMessage(
    val orderId: Long,
    val orderCityId: Int,
    val driverId: String,
    val message: String,
    val messageId: Long,
    private val messageType: Int,
    type: Int,
    needCallback: Boolean,
    callbackId: String,
    date: Calendar?
) : NotificationBase(type, needCallback, callbackId, date)
