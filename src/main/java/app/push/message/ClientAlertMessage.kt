/*
 * Holds a client id and public notification title and text; type, callback fields and a nullable
 * date go to PushMessage.
 */
package app.push.message

import java.util.Calendar

class ClientAlertMessage(

        private val clientId: Long,

        val notificationTitle: String,

        val notificationText: String,

        type: Int,

        needCallback: Boolean,

        callbackId: String,

        date: Calendar?

) : PushMessage(type, needCallback, callbackId, date)
