/*
 * Status result carrying a list of chat messages along with status and error.
 */
package app.chat.sync

import app.chat.ChatMessage
import network.result.StatusResult
import result.ResultStatus
import app.order.error.PaymentError

class ChatMessagesResult(status: ResultStatus, error: PaymentError?, val messages: List<ChatMessage>) : StatusResult(status, error)
