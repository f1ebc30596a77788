/*
 * Result of a full chat sync. It carries status and error through the base class, plus the user
 * name, token, sync id and messages.
 */
package app.chat.sync

import app.chat.ChatError
import app.chat.ChatMessage
import network.result.StatusResult
import result.ResultStatus
import app.order.error.PaymentError

class ChatFullSync(status: ResultStatus,
                   error: PaymentError?,
                   private val chatError: ChatError?,
                   val okkUserName: String,
                   val token: String,
                   val syncId: Int,
                   val messages: List<ChatMessage>) : StatusResult(status, error)
