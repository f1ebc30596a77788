/*
 * Plain notification that adds only a title and text to the shared base fields.
 */
package app.order.message

import java.util.Calendar

class NotificationMessage(
    val notificationTitle: String,
    val notificationText: String,
    type: Int,
    needCallback: Boolean,
    callbackId: String,
    date: Calendar?,
) : NotificationBase(type, needCallback, callbackId, date)
