package app.order.message

import java.util.Calendar

/**
 * Message type: 12
 */
class TextMessage(
  val notificationText: String,
  type: Int,
  needCallback: Boolean,
  callbackId: String,
  date: Calendar?,
) : NotificationBase(type, needCallback, callbackId, date)
