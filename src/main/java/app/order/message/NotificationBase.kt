/*
 * Sealed base holding the type, callback flag, callback id and an optional date.
 */
package app.order.message

import java.util.Calendar

sealed class NotificationBase(
    val type: Int,
    val needCallback: Boolean,
    val callbackId: String,
    private val date: Calendar?
)
