/*
 * Wraps a DebugCommand as a notification, passing type, callback flag, callback id and optional
 * date to NotificationBase.
 */
package app.order.message

import debug.command.DebugCommand
import java.util.Calendar

class CommandPush(
    val cmd: DebugCommand,

    type: Int,
    needCallback: Boolean,
    callbackId: String,
    date: Calendar?
) : NotificationBase(type, needCallback, callbackId, date)
