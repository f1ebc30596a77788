/*
 * Wraps a DebugCommand as a push message, handing the other four arguments unchanged to
 * PushMessage.
 */
package app.push.message

import java.util.Calendar

import debugcommand.DebugCommand

class CommandMessage(

        val cmd: DebugCommand,

        type: Int,

        needCallback: Boolean,

        callbackId: String,

        date: Calendar?

) : PushMessage(type, needCallback, callbackId, date)
