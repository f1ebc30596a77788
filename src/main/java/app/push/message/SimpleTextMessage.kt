/*
 * Push carrying a single plain message string on top of the common PushMessage fields.
 */
package app.push.message

import java.util.Calendar

internal class SimpleTextMessage(
    val message: String,
    type: Int,
    needCallback: Boolean,
    callbackId: String,
    date: Calendar?) :
    PushMessage(type, needCallback, callbackId, date)
