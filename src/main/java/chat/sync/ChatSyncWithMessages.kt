/*
 * Holds a chat sync outcome with a token, okkUserName, the sync id and the messages. It also keeps
 * a private ChatError next to the BaseResult status and error.
 */
package chat.sync

import chat.ChatError
import chat.ChatMessage
import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class ChatSyncWithMessages(
    status: ResultStatus,
    error: PaymentError?,
    private val chatError: ChatError?,
    val okkUserName: String,
    val token: String,
    val syncId: Int,
    val messages: List<ChatMessage>
) : BaseResult(status, error)
