/*
 * Chat sync status result with user name, sync id and messages, but no token.
 */
package app.chat.sync

import app.chat.ChatMessage
import network.result.StatusResult
import result.ResultStatus
import app.order.error.PaymentError

class ChatSyncResult(status: ResultStatus, error: PaymentError?, val okkUserName: String, val syncId: Int, val messages: List<ChatMessage>) : StatusResult(status, error)
