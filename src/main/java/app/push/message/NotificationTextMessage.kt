/*
 * Push carrying only a notification text alongside the common PushMessage fields.
 */
package app.push.message

import java.util.Calendar

internal class NotificationTextMessage(
    val notificationText: String,
    type: Int,
    needCallback: Boolean,
    callbackId: String,
    date: Calendar?) :
    PushMessage(type, needCallback, callbackId, date)
