/*
 * Declares one callback that receives a notification and returns a Boolean.
 */
package app.messages2

import app.order.message.NotificationBase

interface IncomingMessageHandler {

    fun onMessage(message: NotificationBase): Boolean

}
