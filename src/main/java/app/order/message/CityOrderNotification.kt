/*
 * Notification tied to a city and an order, both nullable, carrying a text message.
 */
package app.order.message

import java.util.Calendar

class CityOrderNotification(
    val message: String,
    val cityId: Int?,
    val orderId: Long?,
    type: Int,
    needCallback: Boolean,
    callbackId: String,
    date: Calendar?
) : NotificationBase(type, needCallback, callbackId, date)
