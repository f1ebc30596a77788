/*
 * Holds a driver's text message for an order, with its own message type kept apart from the push
 * type given to PushMessage.
 */
package app.push.message

import java.util.Calendar

internal class DriverMessage(
    val orderId: Long,
    val orderCityId: Int,
    val driverId: String,
    val message: String,
    val messageId: Long,
    private val messageType: Int,
    type: Int,
    needCallback: Boolean,
    callbackId: String,
    date: Calendar?) :
    PushMessage(type, needCallback, callbackId, date)
