/*
 * Reports the latest and previous latest message ids, together with the BaseResult status and
 * error.
 */
package chat.sync

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class LastMessageIdsResult(
    status: ResultStatus,
    error: PaymentError?,
    val lastMessageId: Long,
    val prevLastMessageId: Long
) : BaseResult(status, error)
