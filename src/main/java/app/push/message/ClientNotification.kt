/*
 * A push message for a client that adds a notification title and text to the common push fields.
 */
package app.push.message

import java.util.Calendar

class ClientNotification(
        private val clientId: Long,
        val notificationTitle: String,
        val notificationText: String,
        type: Int,
        needCallback: Boolean,
        callbackId: String,
        date: Calendar?
) : PushMessage(type, needCallback, callbackId, date)
