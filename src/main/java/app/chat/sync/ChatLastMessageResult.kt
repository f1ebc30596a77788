/*
 * Status result carrying the latest message id and the one before it.
 */
package app.chat.sync

import network.result.StatusResult
import result.ResultStatus
import app.order.error.PaymentError

class ChatLastMessageResult(status: ResultStatus, error: PaymentError?, val lastMessageId: Long, val prevLastMessageId: Long) : StatusResult(status, error)
