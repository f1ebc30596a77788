/*
 * Sealed base that holds the type, callback flag, callback id and optional date of every push
 * message.
 */
package app.push.message

import java.util.Calendar

sealed class PushMessage(val type: Int,
                         val needCallback: Boolean,
                         val callbackId: String,
                         private val date: Calendar?)
