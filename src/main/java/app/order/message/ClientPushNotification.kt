/*
 * Push notification with title and text, built like ClientNotification, with the client id kept
 * private.
 */
package app.order.message

import java.util.Calendar

class ClientPushNotification(
    private val clientId: Long,
    val notificationTitle: String,
    val notificationText: String,
    type: Int,
    needCallback: Boolean,
    callbackId: String,
    date: Calendar?
) : NotificationBase(type, needCallback, callbackId, date)
