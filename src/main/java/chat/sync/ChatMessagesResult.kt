/*
 * Carries a list of chat messages, with the status and optional payment error passed to
 * BaseResult.
 */
package chat.sync

import chat.ChatMessage
import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class ChatMessagesResult(
    status: ResultStatus,
    error: PaymentError?,
    val messages: List<ChatMessage>
) : BaseResult(status, error)
