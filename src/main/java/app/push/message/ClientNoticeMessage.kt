/*
 * Same shape as the alert message: private client id, public title and text, four arguments
 * forwarded to PushMessage.
 */
package app.push.message

import java.util.Calendar

class ClientNoticeMessage(

        private val clientId: Long,

        val notificationTitle: String,

        val notificationText: String,

        type: Int,

        needCallback: Boolean,

        callbackId: String,

        date: Calendar?

) : PushMessage(type, needCallback, callbackId, date)
