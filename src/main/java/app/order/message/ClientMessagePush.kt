/*
 * Holds a client message's title, text and private client id; the shared notification fields go to
 * NotificationBase.
 */
package app.order.message

import java.util.Calendar

class ClientMessagePush(
    private val clientId: Long,
    val notificationTitle: String,
    val notificationText: String,

    type: Int,
    needCallback: Boolean,
    callbackId: String,
    date: Calendar?
) : NotificationBase(type, needCallback, callbackId, date)
