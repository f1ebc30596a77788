/*
 * Carries a chat sync outcome: the status and error for BaseResult, plus okkUserName, the sync id
 * and the messages.
 */
package chat.sync

import chat.ChatMessage
import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class ChatSyncResult(
    status: ResultStatus,
    error: PaymentError?,
    val okkUserName: String,
    val syncId: Int,
    val messages: List<ChatMessage>
) : BaseResult(status, error)
