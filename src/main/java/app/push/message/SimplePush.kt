/*
 * The simplest push message: it adds only a title and text to the common fields.
 */
package app.push.message

import java.util.Calendar

class SimplePush (
        val notificationTitle: String,
        val notificationText: String,
        type: Int,
        needCallback: Boolean,
        callbackId: String,
        date: Calendar?
) : PushMessage(type, needCallback, callbackId, date)
