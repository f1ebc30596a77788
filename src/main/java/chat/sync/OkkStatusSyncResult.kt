/*
 * Carries an integer okkStatus, a sync id and messages, alongside the BaseResult status and error.
 */
package chat.sync

import chat.ChatMessage
import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class OkkStatusSyncResult(
    status: ResultStatus,
    error: PaymentError?,
    val okkStatus: Int,
    val syncId: Int,
    val messages: List<ChatMessage>
) : BaseResult(status, error)
