/*
 * Has the same fields as ClientNotification, but is a separate PushMessage subtype that can be
 * matched on its own.
 */
package app.push.message

import java.util.Calendar

class ClientPush(
        private val clientId: Long,
        val notificationTitle: String,
        val notificationText: String,
        type: Int,
        needCallback: Boolean,
        callbackId: String,
        date: Calendar?
) : PushMessage(type, needCallback, callbackId, date)
