/*
 * Stores a client id with notification title and text; the constructor forwards type, callback
 * flag, callback id and nullable date.
 */
package app.push.message

import java.util.Calendar

class ClientReminderMessage(

        private val clientId: Long,

        val notificationTitle: String,

        val notificationText: String,

        type: Int,

        needCallback: Boolean,

        callbackId: String,

        date: Calendar?

) : PushMessage(type, needCallback, callbackId, date)
